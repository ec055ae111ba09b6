/*
 * Test stand-in for a module of the host's module system: the module whose code name base is the
 * package of the test's installer, with a specification version the test sets.
 */
package org.dorvavik.utilities.host;

import java.util.Collections;
import java.util.Set;

import org.openide.modules.Dependency;
import org.openide.modules.ModuleInfo;
import org.openide.modules.SpecificationVersion;

public class TestModuleInfo extends ModuleInfo {

    public static final String CODE_NAME_BASE = "org.dorvavik.utilities.install";
    public static volatile String specificationVersion = "1.0";

    @Override
    public String getCodeNameBase() {
        return CODE_NAME_BASE;
    }

    @Override
    public int getCodeNameRelease() {
        return -1;
    }

    @Override
    public String getCodeName() {
        return CODE_NAME_BASE;
    }

    @Override
    public SpecificationVersion getSpecificationVersion() {
        return new SpecificationVersion(specificationVersion);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Object getAttribute(String attribute) {
        return null;
    }

    @Override
    public Object getLocalizedAttribute(String attribute) {
        return null;
    }

    @Override
    public Set<Dependency> getDependencies() {
        return Collections.emptySet();
    }

    @Override
    public boolean owns(Class<?> clazz) {
        return clazz.getPackageName().equals(CODE_NAME_BASE);
    }
}
