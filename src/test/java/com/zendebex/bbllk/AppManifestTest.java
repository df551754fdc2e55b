/*
 * Checks under Robolectric that the app runs with its own manifest. The package name and version
 * name must match the generated build config, and the first permission the app requests must be
 * its own custom permission, which the package manager must also know as a declared permission.
 */
package com.zendebex.bbllk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {

	@Test
	public void appRunsWithItsOwnManifest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(BuildConfig.APPLICATION_ID, app.getPackageName());
		PackageManager pm = app.getPackageManager();
		// GET_PERMISSIONS is needed, or requestedPermissions is left unfilled and the index below
		// fails.
		PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		assertEquals(BuildConfig.VERSION_NAME, info.versionName);
		assertEquals(Manifest.permission.TT_PANGOLIN, info.requestedPermissions[0]);
		// getPermissionInfo throws NameNotFoundException if no manifest defines the permission, so
		// this checks the definition, not just the request.
		assertEquals(Manifest.permission.TT_PANGOLIN, pm.getPermissionInfo(Manifest.permission.TT_PANGOLIN, 0).name);
	}
}
