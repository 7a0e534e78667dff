package com.dratador.game;

import android.content.BroadcastReceiver;

/**
 * Receivers of the system's network broadcasts.
 */
abstract class NetworkReceiver extends BroadcastReceiver {
}
