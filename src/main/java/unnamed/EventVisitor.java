/*
 * Visitor contract with one callback for each of ten event types, each taking that event; an
 * implementation must supply all ten, and every one except visitNotice may throw VisitException.
 */
package unnamed;

/**
 * 封装访问者
 * 
 *
 */

public interface EventVisitor {

	void visitSession(SessionEvent sessionEvent) throws VisitException;
	
	/**
	 * Declares no VisitException, so implementations cannot throw that checked exception here.
	 */
	void visitNotice(NoticeEvent noticeEvent);

	void visitAction(ActionEvent actionEvent) throws VisitException;

	void visitRecord(RecordEvent recordEvent) throws VisitException;
	
	void visitFrame(FrameEvent frameEvent) throws VisitException;

	void visitPacket(PacketEvent packetEvent) throws VisitException;

	void visitStatus(StatusEvent statusEvent) throws VisitException;

	void visitHeader(HeaderEvent headerEvent) throws VisitException;
	
	void visitBody(BodyEvent bodyEvent) throws VisitException;

	void visitTrailer(TrailerEvent trailerEvent) throws VisitException;

}
