/*
 * Stand-in for the app's backend: the SMS / e-mail sender of verification codes. Nothing leaves the
 * machine; each code is recorded (and printed) so that a person or a test can read it.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class CodeSender {
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mCodes = new HashMap<String, String>();

    /** Makes a new 6-digit code for the address, replacing any earlier one, and "sends" it. */
    synchronized String send(String channel, String address) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(address, code);
        System.out.println("[stub " + channel + "] code " + code + " sent to " + address);
        return code;
    }

    synchronized String lastCode(String address) {
        return mCodes.get(address);
    }

    /** True when the code is the one last sent to the address; a matching code is used up. */
    synchronized boolean consume(String address, String code) {
        String sent = mCodes.get(address);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        mCodes.remove(address);
        return true;
    }
}
