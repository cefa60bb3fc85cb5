package unnamed;

import com.dravofen.tm.train.domain.TrainUtils;

/**
 * Training time (stored in minutes) as "h:mm", the same text TrainUtils.formatTrainHour gives.
 */
public class NumberFormatUtil {

	public static String format(Double minutes) {
		return TrainUtils.formatTrainHour(minutes);
	}
}
