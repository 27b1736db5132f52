// Stand-ins for the service's outside systems (MongoDB, SMTP, and through an HTTPS proxy
// Razorpay and the Instagram Graph API), started together in one JVM; main() then runs the
// service against them.
package standin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public final class StandIns {

    private static MongoStandIn mongo;
    private static MailStandIn mail;
    private static HttpsStandIns https;

    private StandIns() {
    }

    /** Starts every stand-in (0 = any free port); a second call does nothing. */
    public static synchronized void start(int mongoPort, int smtpPort, int proxyPort) throws IOException {
        if (mongo != null) {
            return;
        }
        https = HttpsStandIns.start(proxyPort, HttpsStandIns.DEFAULT_INSTAGRAM_TOKEN, "stubs/instagram-media.json");
        MongoStandIn m = new MongoStandIn();
        m.start(mongoPort);
        MailStandIn s = new MailStandIn();
        s.start(smtpPort);
        mongo = m;
        mail = s;
    }

    /** Stops both stand-ins; start may be called again afterwards. */
    public static synchronized void stop() {
        if (mongo == null) {
            return;
        }
        mail.stop();
        mongo.stop();
        https.close();
        mail = null;
        mongo = null;
    }

    public static synchronized String mongoUri() {
        return mongo.uri();
    }

    public static synchronized int smtpPort() {
        return mail.port();
    }

    public static synchronized MongoStandIn mongo() {
        return mongo;
    }

    public static synchronized MailStandIn mail() {
        return mail;
    }

    public static synchronized HttpsStandIns https() {
        return https;
    }

    public static void main(String[] args) throws Throwable {
        start(27017, 3025, 3128);
        System.out.println("MongoDB stand-in: " + mongoUri());
        System.out.println("SMTP stand-in: 127.0.0.1:" + smtpPort()
                + ", mails written to " + mail.mailDir());
        System.out.println("HTTPS proxy for api.razorpay.com and graph.instagram.com: 127.0.0.1:"
                + https.getProxyPort() + ", certificate " + https.getCertificatePemPath());
        try {
            Class.forName("com.landetor.tunefortwo.TuneForTwoApplication")
                    .getMethod("main", String[].class)
                    .invoke(null, (Object) args);
        } catch (Throwable t) {
            stop(); // otherwise their threads keep the JVM alive after a failed start
            throw t instanceof InvocationTargetException ? t.getCause() : t;
        }
    }
}
