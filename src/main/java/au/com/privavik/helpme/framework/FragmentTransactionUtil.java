/*
 * Shows a fragment in a container by replacing whatever it holds, with enter, exit and
 * back-navigation animations taken from an animation mode. Class-based overloads build the
 * fragment by reflection and pass it to the instance overload. Shorter overloads pass a null
 * previous fragment. Each call can clear the whole back stack first, can record the new fragment
 * on the back stack, and runs the transaction at once, so the fragment is attached when the call
 * returns.
 */
package au.com.privavik.helpme.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentTransactionUtil {

   public static FragmentBase showFragment(FragmentManager fm, int containerId, Class<? extends FragmentBase> fragmentClass, Bundle arguments, FragmentAnimationUtil.AnimationMode animationMode, boolean popBackStack, boolean addToBackStack) {
      return showFragment(fm, containerId, fragmentClass, arguments, animationMode, popBackStack, addToBackStack, null);
   }

   /**
    * The fragment class needs a public no-argument constructor for newInstance. If creating it
    * fails, the exception is printed and null goes on to the next overload, whose try block then
    * returns null.
    */
   public static FragmentBase showFragment(FragmentManager fm, int containerId, Class<? extends FragmentBase> fragmentClass, Bundle arguments, FragmentAnimationUtil.AnimationMode animationMode, boolean popBackStack, boolean addToBackStack, FragmentBase previousFragment) {
      FragmentBase fragment = null;
      try {
         fragment = fragmentClass.newInstance();
         if (arguments != null) {
            fragment.setArguments(arguments);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return showFragment(fm, containerId, fragment, animationMode, popBackStack, addToBackStack, previousFragment);
   }

   public static FragmentBase showFragment(FragmentManager fm, int containerId, FragmentBase fragment, FragmentAnimationUtil.AnimationMode animationMode, boolean popBackStack, boolean addToBackStack) {
      return showFragment(fm, containerId, fragment, animationMode, popBackStack, addToBackStack, null);
   }

   /**
    * Returns the same fragment it was given, or null if any step throws. If popBackStack is true,
    * the back stack may already have been cleared when a later step fails.
    */
   public static FragmentBase showFragment(FragmentManager fm, int containerId, FragmentBase fragment, FragmentAnimationUtil.AnimationMode animationMode, boolean popBackStack, boolean addToBackStack, FragmentBase previousFragment) {
      try {
         if (popBackStack) {
            // A null name with the inclusive flag pops every back stack entry synchronously, so
            // the new fragment becomes the only one on the stack.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
         }

         if (previousFragment != null) {
            // Request code 0 is fixed, so the target can only tell callers apart by the fragment
            // they hold.
            fragment.setTargetFragment(previousFragment, 0);
         }

         FragmentTransaction ft = fm.beginTransaction();
         // The third and fourth arguments are the pop animations, so they come from the reversed
         // mode and make back navigation play the opposite motion.
         ft.setCustomAnimations(FragmentAnimationUtil.getInAnimation(animationMode).getIndex(), FragmentAnimationUtil.getOutAnimation(animationMode).getIndex(), FragmentAnimationUtil.getInAnimation(FragmentAnimationUtil.getReversedAnimationMode(animationMode)).getIndex(), FragmentAnimationUtil.getOutAnimation(FragmentAnimationUtil.getReversedAnimationMode(animationMode)).getIndex());

         // The simple class name is both the fragment's tag and its back stack entry name. Two
         // fragments of the same class therefore share a tag.
         ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
         if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
         }

         ft.commit();

         // Without this the commit runs later on the main thread, and callers could use the
         // returned fragment before its views exist.
         fm.executePendingTransactions();

         return fragment;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * Same steps as the FragmentBase overload, for any support Fragment. It has no shorter variant,
    * so callers pass previousFragment themselves.
    */
   public static Fragment showFragment(FragmentManager fm, int containerId, Fragment fragment, FragmentAnimationUtil.AnimationMode animationMode, boolean popBackStack, boolean addToBackStack, Fragment previousFragment) {
      try {
         if (popBackStack) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
         }

         if (previousFragment != null) {
            fragment.setTargetFragment(previousFragment, 0);
         }

         FragmentTransaction ft = fm.beginTransaction();
         ft.setCustomAnimations(FragmentAnimationUtil.getInAnimation(animationMode).getIndex(), FragmentAnimationUtil.getOutAnimation(animationMode).getIndex(), FragmentAnimationUtil.getInAnimation(FragmentAnimationUtil.getReversedAnimationMode(animationMode)).getIndex(), FragmentAnimationUtil.getOutAnimation(FragmentAnimationUtil.getReversedAnimationMode(animationMode)).getIndex());

         ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
         if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());
         }

         ft.commit();

         fm.executePendingTransactions();

         return fragment;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return null;
   }

}
