// Stand-in for the player SDK's marker interface com.selvalio.common.api.types.RemoteType (not served).
package com.selvalio.common.api.types;

public interface RemoteType {
}
