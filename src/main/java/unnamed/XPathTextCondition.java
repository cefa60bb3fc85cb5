package unnamed;

public abstract class XPathTextCondition extends BaseLocator {
    public XPathTextCondition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Wraps the text in single quotes; op "=" and text "OK" give [text()='OK'].
     */
    public String textPredicate(String op) {
        StringBuffer sb = new StringBuffer();
        sb.append("[text()");
        sb.append(op);
        sb.append("\'");
        sb.append(this.text);
        sb.append("\']");

        return sb.toString();
    }

    public final String text;
}
