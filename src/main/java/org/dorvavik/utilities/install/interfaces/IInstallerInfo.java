/*
 * What an installer tells about itself: the files it installs, where they go, and how to install
 * them again on request.
 */
package org.dorvavik.utilities.install.interfaces;

import java.awt.Component;
import java.util.ArrayList;

import org.dorvavik.utilities.datatypes.InstallerFile;

public interface IInstallerInfo {

    ArrayList<InstallerFile> getInstallerFileList();

    String getInstallPath();

    boolean reinstall(Component parentComponent);
}
