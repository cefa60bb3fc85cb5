/*
 * Formats a count of minutes as hours and minutes for display, as used by
 * TrainRecord.getTrainHour.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.android.common.StringUtil;

public class TrainUtils {

	//	 整理训练累计时数	以分钟为单位，即 8.5小时，这里记录 510分钟
	public static String formatTrainHour(Double trainHour) {
		String result;
		if (trainHour == null || trainHour <= 0) {
			result = "0:00";
		} else {
			// intValue truncates, so 65.9 minutes gives hour 1 and minute 5.
			int trainTime = trainHour.intValue();
			int hour = trainTime / 60;
			int minute = trainTime % 60;
			String minuteText = StringUtil.format(Integer.valueOf(minute), 2, 0, false);
			result = hour + ":" + minuteText;
		}
		return result;
	}
}
