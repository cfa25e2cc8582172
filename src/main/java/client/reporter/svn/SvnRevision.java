/*
 * Holds build revision constants as interface fields, giving the revision number, its text form,
 * dates and a stamp.
 */
package client.reporter.svn;

public interface SvnRevision {
    public static final int    SVN_REV       = 7932;
    /**
     * Holds the same number as SVN_REV in text form, so the two must be changed together.
     */
    public static final String SVN_REV_STR   = "7932";
    public static final String SVN_REV_DATE  = "2026-09-02";
    public static final String SVN_REV_DATE_TIME  = "2026-09-02 13:38:15";
    public static final long   SVN_REV_STAMP = 1788349095375L;
}
