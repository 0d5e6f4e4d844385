package com.ug.sdk.bridge.unity;

import static org.robolectric.Shadows.shadowOf;

import android.net.Network;
import android.net.NetworkCapabilities;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The device is online before the app starts: Robolectric's networks get internet over Wi-Fi
 * (by default they have no capabilities, and the SDK sees no network).
 */
public class DeviceNetwork implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Map<Integer, Network> networks = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "netIdToNetwork");
        Map<Network, NetworkCapabilities> capabilities = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCapabilitiesMap");
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (Network network : networks.values()) {
            capabilities.put(network, wifi);
        }
    }
}
