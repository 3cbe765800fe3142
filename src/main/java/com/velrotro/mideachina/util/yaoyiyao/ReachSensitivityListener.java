package com.velrotro.mideachina.util.yaoyiyao;

/**
 * Called by ShakeManager when a shake passes the sensitivity threshold.
 */
public interface ReachSensitivityListener {
	public void operation();
}
