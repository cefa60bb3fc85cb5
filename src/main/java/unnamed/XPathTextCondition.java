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
     * Text holding an apostrophe is wrapped in double quotes, or built with concat().
     */
    public String textPredicate(String op) {
        StringBuffer sb = new StringBuffer();
        sb.append("[text()");
        sb.append(op);
        sb.append(xpathLiteral(String.valueOf(this.text)));
        sb.append("]");

        return sb.toString();
    }

    private static String xpathLiteral(String s) {
        if (s.indexOf('\'') < 0) {
            return "'" + s + "'";
        }
        if (s.indexOf('"') < 0) {
            return "\"" + s + "\"";
        }
        return "concat('" + s.replace("'", "',\"'\",'") + "')";
    }

    public final String text;
}
