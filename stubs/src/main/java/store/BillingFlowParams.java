// Stand-in for Play Billing's BillingFlowParams.
package store;

import java.util.List;

public final class BillingFlowParams {
    public boolean hasPackageName;
    public String obfuscatedAccountId;
    public update.UpdateParams updateParams;
    public List extraDetails;
    public List productDetailsParamsList;
}
