// Stand-in for the external application shell that UGApplication extends: a plain Application.
package com.ano.gshell;

import android.app.Application;

public class AnoApplication extends Application {
}
