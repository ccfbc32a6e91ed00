package cn.ralremex.wisdom.reflection;

import java.lang.reflect.Constructor;

/**
 * Builds objects by class name, as SQLiteHelper does for each configured table class.
 */
public class Reflection {

	/**
	 * Creates an instance of className through its public constructor whose parameter types are
	 * argTypes, passing args.
	 */
	public Object newInstance(String className, Object[] args, Class<?>[] argTypes)
			throws Exception {
		Class<?> cls = Class.forName(className);
		Constructor<?> constructor = cls.getConstructor(argTypes);
		return constructor.newInstance(args);
	}
}
