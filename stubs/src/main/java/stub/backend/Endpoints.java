/*
 * Part of the stand-in backend (see StandInBackend): each area of the app registers the endpoints
 * its screens call in a class of its own, listed here.
 */
package stub.backend;

import java.util.List;

public interface Endpoints {
    void register(StandInBackend backend);

    List<Endpoints> ALL = List.of(
            new AuthEndpoints(),
            new HomeEndpoints(),
            new ProfileEndpoints(),
            new SessionEndpoints(),
            new ProviderEndpoints(),
            new PsychologistEndpoints(),
            new VideoEndpoints(),
            new ChatEndpoints(),
            new PaymentEndpoints(),
            new ContentEndpoints(),
            new DeviceEndpoints()
    );
}
