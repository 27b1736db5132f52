// Stand-in for the MongoDB server (database "tunefortwo"): an in-memory
// mongo-java-server, loaded with the documents in stubs/seed/<collection>.json.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonValue;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Binds an in-memory server, then connects to it as a client to fill the database, one collection
 * per seed file named after the file. A missing seed folder leaves the database empty, an empty
 * array creates no collection, and all data is gone after stop.
 */
public class MongoStandIn {

    public static final String DATABASE = "tunefortwo";
    public static final Path SEED_DIR = Paths.get("stubs", "seed");

    private final MongoServer server = new MongoServer(new MemoryBackend());
    private int port;

    /** Binds on 127.0.0.1:port (0 = any free port) and imports the seed files. */
    public void start(int port) {
        server.bind("127.0.0.1", port);
        this.port = server.getLocalAddress().getPort();
        importSeeds(SEED_DIR);
    }

    public int port() {
        return port;
    }

    /** mongodb://127.0.0.1:port/tunefortwo */
    public String uri() {
        return "mongodb://127.0.0.1:" + port + "/" + DATABASE;
    }

    public void stop() {
        server.shutdownNow();
    }

    /** Like mongoimport --jsonArray: each dir/<collection>.json is an array of extended-JSON documents. */
    private void importSeeds(Path dir) {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (MongoClient client = MongoClients.create(uri());
             DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            MongoDatabase db = client.getDatabase(DATABASE);
            for (Path file : files) {
                String name = file.getFileName().toString();
                String collection = name.substring(0, name.length() - ".json".length());
                BsonArray array = BsonArray.parse(Files.readString(file, StandardCharsets.UTF_8));
                List<BsonDocument> docs = new ArrayList<>();
                for (BsonValue value : array) {
                    docs.add(value.asDocument());
                }
                if (!docs.isEmpty()) {
                    db.getCollection(collection, BsonDocument.class).insertMany(docs);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot import seeds from " + dir, e);
        }
    }
}
