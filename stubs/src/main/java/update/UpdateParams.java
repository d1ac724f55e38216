// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams.
package update;

public final class UpdateParams {
    public final int replacementMode;

    public UpdateParams(int replacementMode) {
        this.replacementMode = replacementMode;
    }
}
