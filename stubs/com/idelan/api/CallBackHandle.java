package com.idelan.api;

/**
 * Stand-in for the SDK's callback base. The stand-in answers on the calling thread: sendMessage
 * calls callBack directly.
 */
public abstract class CallBackHandle<T> {

	public abstract void callBack(int errCode, T t);

	public void sendMessage(int errCode, T t) {
		callBack(errCode, t);
	}
}
