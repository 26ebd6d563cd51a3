// Stand-in for Open Measurement's Owner: who reports an ad's events.
package com.iab.omid.library.valvonex.adsession;

public enum Owner { NATIVE }
