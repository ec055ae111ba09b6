/*
 * Base of the application modules' installers; the module system creates and runs them.
 */
package org.dorvavik.utilities.install;

import org.openide.modules.ModuleInstall;

public abstract class ModuleHandler extends ModuleInstall {
}
