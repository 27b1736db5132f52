// Stand-in for the SMTP server the service sends mail through: GreenMail SMTP,
// any sender/recipient, any or no login. Every received message is also written
// to target/mails/<seq>-<recipient>.eml.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/**
 * Runs GreenMail on loopback and copies its mail to disk. start deletes old .eml files, then a
 * daemon thread wakes every 200 ms and collects messages beyond the count already written for each
 * recipient. It sorts those by received date and numbers them in one sequence across recipients.
 * Files therefore trail delivery by up to one poll, and stop ends copying without a final pass.
 */
public class MailStandIn {

    public static final Path MAIL_DIR = Paths.get("target", "mails");

    private GreenMail greenMail;
    private Thread poller;
    private volatile boolean running;
    private int sequence;
    /** messages already written, per recipient mailbox */
    private final Map<String, Integer> written = new HashMap<>();

    /** Starts SMTP on 127.0.0.1:port (0 = any free port). */
    public void start(int port) {
        ServerSetup setup = new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
        if (port == 0) {
            setup = setup.dynamicPort();
        }
        greenMail = new GreenMail(setup)
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        try {
            Files.createDirectories(MAIL_DIR);
            // mails of an earlier run would mix with this run's numbering
            try (DirectoryStream<Path> old = Files.newDirectoryStream(MAIL_DIR, "*.eml")) {
                for (Path f : old) {
                    Files.delete(f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + MAIL_DIR, e);
        }
        running = true;
        poller = new Thread(this::pollLoop, "mail-standin-writer");
        poller.setDaemon(true);
        poller.start();
    }

    public int port() {
        return greenMail.getSmtp().getPort();
    }

    public Path mailDir() {
        return MAIL_DIR.toAbsolutePath();
    }

    public GreenMail greenMail() {
        return greenMail;
    }

    public MimeMessage[] receivedMessages() {
        return greenMail.getReceivedMessages();
    }

    public void stop() {
        running = false;
        poller.interrupt();
        greenMail.stop();
    }

    private void pollLoop() {
        while (running) {
            try {
                writeNewMails();
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                System.err.println("mail stand-in: " + e);
            }
        }
    }

    /** Writes the messages that arrived in each recipient's inbox since the last call, oldest first. */
    private void writeNewMails() throws Exception {
        List<Map.Entry<String, StoredMessage>> fresh = new ArrayList<>();
        for (GreenMailUser user : greenMail.getUserManager().listUser()) {
            List<StoredMessage> messages =
                    greenMail.getManagers().getImapHostManager().getInbox(user).getMessages();
            int done = written.getOrDefault(user.getEmail(), 0);
            for (int i = done; i < messages.size(); i++) {
                fresh.add(Map.entry(user.getEmail(), messages.get(i)));
            }
            written.put(user.getEmail(), messages.size());
        }
        fresh.sort(Comparator.comparing(e -> e.getValue().getReceivedDate()));
        for (Map.Entry<String, StoredMessage> e : fresh) {
            sequence++;
            Path file = MAIL_DIR.resolve(String.format("%04d-%s.eml", sequence, e.getKey()));
            try (OutputStream out = Files.newOutputStream(file)) {
                e.getValue().getMimeMessage().writeTo(out);
            }
        }
    }
}
