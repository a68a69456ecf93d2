// Stand-in for Branch (deep links) BranchError: not rebuilt; only carries a message.
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
