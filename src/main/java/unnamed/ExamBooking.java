package unnamed;

import com.dravofen.tm.exam.domain.ExamScore;

/**
 * An exam booking: the exam score record plus the admission ticket address.
 */
public class ExamBooking extends ExamScore {

	private String ticketURL;

	public String getTicketURL() {
		return ticketURL;
	}

	public void setTicketURL(String ticketURL) {
		this.ticketURL = ticketURL;
	}
}
