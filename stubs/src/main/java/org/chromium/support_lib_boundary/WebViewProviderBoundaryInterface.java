// Stand-in for AndroidX webkit boundary WebViewProviderBoundaryInterface (only the members this app's copied code uses).
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {
}
