/*
 * Base reply bean: three string fields, each with a plain getter and setter that neither check nor
 * convert, so a field stays null until its setter runs.
 */
package api;

/**
 * Fields every server reply carries; reply models extend it and add their own fields. return_code "0"
 * means success, any other code comes with return_msg; system_time is the server time
 * ("yyyy-MM-dd HH:mm:ss"). Field names match the reply keys.
 */
public class ApiResult {
    private String return_code;
    private String return_msg;
    /**
     * Kept as raw text; nothing here parses it into a date or time.
     */
    private String system_time;

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public String getSystem_time() {
        return system_time;
    }

    public void setSystem_time(String system_time) {
        this.system_time = system_time;
    }
}
