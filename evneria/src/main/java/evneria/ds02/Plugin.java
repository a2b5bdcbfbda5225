package evneria.ds02;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import evneria.ds04.EnvGlobals;
import evneria.ds04.Module;

/**
 * Loads the plug-in modules: every concrete Module class held by a jar
 * in the module directory of the installation, when its version is the
 * one this program takes.
 */
public class Plugin
{
	public static Module[] loadAll() throws Exception
	{
		ArrayList<Module> modules = new ArrayList<Module>();
		File dir = new File(EnvGlobals.evneriaPath + EnvGlobals.moduleDir);
		File[] jars = dir.listFiles();
		if (EnvGlobals.evneriaPath == null || jars == null)
		{
			return new Module[0];
		}
		// The order of listFiles is not fixed, so sorting by name keeps the order of the returned
		// modules the same from run to run.
		Arrays.sort(jars);
		for (File jar : jars)
		{
			if (!jar.isFile() || !jar.getName().endsWith(".jar"))
			{
				continue;
			}
			// Each jar gets its own loader whose parent is this program's loader, so Module there
			// is the same class as here.
			ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
				Plugin.class.getClassLoader());
			JarFile jarFile = new JarFile(jar);
			try
			{
				Enumeration<JarEntry> entries = jarFile.entries();
				while (entries.hasMoreElements())
				{
					String name = entries.nextElement().getName();
					if (!name.endsWith(".class"))
					{
						continue;
					}
					// Entry path to class name, e.g. "a/b/C.class" becomes "a.b.C" (6 is the
					// length of ".class").
					name = name.substring(0, name.length() - 6).replace('/', '.');
					// Loaded without initializing, so classes that are not modules run no static
					// code.
					Class<?> c = Class.forName(name, false, loader);
					if (Module.class.isAssignableFrom(c)
						&& !Modifier.isAbstract(c.getModifiers()))
					{
						Module m = (Module)c.getDeclaredConstructor().newInstance();
						if (m.getVersion() == EnvGlobals.moduleVersion)
						{
							modules.add(m);
						}
						else
						{
							System.err.println("Plugin " + name + " has version "
								+ m.getVersion() + ", not " + EnvGlobals.moduleVersion);
						}
					}
				}
			}
			finally
			{
				jarFile.close();
			}
		}
		return modules.toArray(new Module[modules.size()]);
	}
}
