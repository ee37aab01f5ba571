// Stand-in for the open measurement library bundled with the TaurusX ads SDK: only its presence is checked.
package com.iab.omid.library.taurusx;

public class Omid {
}
