/*
 * Stand-in for the outside b64.Base64 class that SDEncoder imports, which no registry serves:
 * only the two members SDEncoder calls, handed on to java.util.Base64.
 */
package b64;

public class Base64 {

    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The MIME decoder passes over line breaks, so text broken into lines decodes too.
     */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
