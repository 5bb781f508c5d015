// Stand-in for the InMobi SDK's error codes (com.inmobi.monetization).
package com.inmobi.monetization;

public enum IMErrorCode { NETWORK_ERROR }
