// Stand-in for the Insider SDK's user identifiers builder (com.useinsider.insider.InsiderIdentifiers):
// keeps the user id and e-mail added to it.
package com.useinsider.insider;

public class InsiderIdentifiers {
    public String userId;
    public String email;

    public InsiderIdentifiers addUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public InsiderIdentifiers addEmail(String email) {
        this.email = email;
        return this;
    }
}
