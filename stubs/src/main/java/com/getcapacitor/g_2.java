// Stand-in for Firebase Components' ComponentContainer, the parameter of the copied ComponentFactory (R8-renamed; the
// copied code uses none of its members).
package com.getcapacitor;

public final class g_2 {
}
