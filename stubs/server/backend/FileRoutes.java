/*
 * Serves the files that the backend stand-in keeps (its images and what was uploaded).
 */
package backend;

import java.io.IOException;

class FileRoutes implements StubServer.Route {

    private final Store store;

    FileRoutes(Store store) {
        this.store = store;
    }

    @Override
    public boolean serve(Call call) throws IOException {
        byte[] data = store.files.get(call.path);
        if (data == null || !"GET".equals(call.method)) {
            return false;
        }
        String type = call.path.endsWith(".gif") ? "image/gif"
                : call.path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
        call.status(200, type, data);
        return true;
    }
}
