package com.idelan.api;

/**
 * Stand-in for the SDK's service ids of the generic cloud calls (only the ones the app names).
 */
public class EnumProtocol {

	/** After-sales and help services. */
	public enum EnumMPrivateService {
		MOpinion, MPracSkills, MQuestions, MFaultCode, MSites, MProgressBySN, MCategoryInfoList,
		MRepairReport, MInstallReport
	}

	/** Weather and power statistics. */
	public enum EnumThirdService {
		WeatherService, PowerService
	}

	/** The user's lists kept by the cloud: peak-valley entries, command sets and appointments. */
	public enum EnumBaseService {
		EleStart, EleClose, EleQueryList, EleUpdate,
		LearnCommandsAdd, LearnCommandsUpdate, LearnCommandsDel, LearnCommandsGetList,
		LearnCommandsStart, LearnCommandsClose,
		ControlAppointAdd, ControlAppointUpdate, ControlAppointDelete, ControlAppointQueryList,
		ControlAppointStart, ControlAppointClose
	}
}
