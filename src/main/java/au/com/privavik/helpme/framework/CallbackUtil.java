/*
 * Finds objects of a requested type around a support Fragment by checking its target fragment,
 * then its parent fragments from the nearest outward, then its hosting activity. getCallback
 * returns the first match in that order, or null. getCallbacks returns every match in the same
 * order, and an empty list when none fit.
 */
package au.com.privavik.helpme.framework;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class CallbackUtil
{
	public static <T> T getCallback(Class<T> controllerClass, Fragment target)
	{
		Object controller;
		controller = target.getTargetFragment();
		if (controller != null && controllerClass.isInstance(controller))
		{
			return controllerClass.cast(controller);
		}
		controller = target.getParentFragment();
		// Climbs until a parent matches or the top is reached. A null result here falls through to
		// the activity check.
		while (controller != null && !controllerClass.isInstance(controller))
		{
			controller = ((Fragment)controller).getParentFragment();
		}
		if (controller != null)
		{
			return controllerClass.cast(controller);
		}
		if (controllerClass.isInstance(target.getActivity()))
		{
			return controllerClass.cast(target.getActivity());
		}
		return null;
	}

	public static <T> List<T> getCallbacks(Class<T> controllerClass, Fragment target)
	{
		List<T> controllers = new ArrayList<T>();
		Object controller;
		// A fragment that is both the target and an ancestor gets added twice.
		controller = target.getTargetFragment();
		if (controller != null && controllerClass.isInstance(controller))
		{
			controllers.add(controllerClass.cast(controller));
		}
		controller = target.getParentFragment();
		while (controller != null)
		{
			if (controllerClass.isInstance(controller))
			{
				controllers.add(controllerClass.cast(controller));
			}
			controller = ((Fragment)controller).getParentFragment();
		}
		if (controllerClass.isInstance(target.getActivity()))
		{
			controllers.add(controllerClass.cast(target.getActivity()));
		}
		return controllers;
	}
}
