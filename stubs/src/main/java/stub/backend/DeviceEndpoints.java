/*
 * Part of the stand-in backend (see StandInBackend): the device: its details (kept on the user
 * when logged in, else in the list of anonymous devices), the app version check against the
 * latest and minimum versions of seed.json, and the push token.
 */
package stub.backend;

import static stub.backend.Json.*;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import stub.backend.Store.User;

public final class DeviceEndpoints implements Endpoints {

    /** Details of devices that sent them before anyone logged in. */
    public static final class State {
        public final List<JsonObject> anonymous = new ArrayList<>();
    }

    @Override
    public void register(StandInBackend b) {
        Store store = b.store;
        State state = store.area(State.class);

        b.on("POST", "api/common/deviceInfo", c -> {
            User u = store.userByToken(c.token());
            if (u != null) u.extra.add("device", c.body());
            else state.anonymous.add(c.body());
            return ok("saved");
        });
        b.on("POST", "api/version/check-update", c -> {
            String version = str(c.body(), "version");
            JsonObject v = store.data.getAsJsonObject("version");
            return obj("isForceUpdate", compare(version, str(v, "minimum")) < 0, "newVersionAvailable", compare(version, str(v, "latest")) < 0);
        });
        b.on("POST", "/api/User/updatedevicetoken", c -> {
            c.user().extra.addProperty("deviceToken", c.query("deviceToken"));
            return null;
        });
    }

    /** Compares dotted version numbers part by part ("3.10.0" is after "3.9.1"). */
    static int compare(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String digits = i < x.length ? x[i].replaceAll("^(\\d*).*", "$1") : "";
            int p = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
