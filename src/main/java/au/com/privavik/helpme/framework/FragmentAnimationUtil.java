package au.com.privavik.helpme.framework;

import au.com.privavik.helpme.R;

public class FragmentAnimationUtil {
    
    /**
     * parseIndex maps index values back to modes, so each new mode needs a unique index.
     */
    public enum AnimationMode {
        /** No animation */
        NONE(0),
        /** Slide Left */
        SLIDE_LEFT(1),
        /** Slide Right */
        SLIDE_RIGHT(2),
        /** Slide Up */
        SLIDE_UP(3),
        /** Slide Down */
        SLIDE_DOWN(4),
        /** Fade Sequence (Old Fragment fades out, then the new fades in) */
        FADE_SEQUENCE(5),
        /** Fade Cross (Old Fragment fades out, as the new fragment fades in) */
        FADE_CROSS(6),
        /** Scale Push (Old Fragment pushes out, as the new fragment pushes in) */
        SCALE_PUSH(7),
        /** Scale Pull (New Fragment pulls in, as the old fragment pulls out) */
        SCALE_PULL(8);

        private int index;
        
        private AnimationMode(int index) {
            this.index = index;
        }
        
        /**
         * An unknown index maps to NONE rather than throwing.
         */
        public static AnimationMode parseIndex(int index) {
            for (AnimationMode mode : values()) {
                if (mode.getIndex() == index) {
                    return mode;
                }
            }
            return NONE;
        }
        
        public int getIndex() {
            return this.index;
        }
    };
    
    /**
     * Each constant wraps an animation resource id. NONE uses 0, which is never a valid resource
     * id, to mean no animation.
     */
    public enum AnimationResource {
        /** No animation */
        NONE(0),
        /** Slide Left In */
        SLIDE_LEFT_IN(R.anim.slide_left_in),
        /** Slide Left Out */
        SLIDE_LEFT_OUT(R.anim.slide_left_out),
        /** Slide Right In */
        SLIDE_RIGHT_IN(R.anim.slide_right_in),
        /** Slide Right Out */
        SLIDE_RIGHT_OUT(R.anim.slide_right_out),
        /** Slide Up In */
        SLIDE_UP_IN(R.anim.slide_up_in),
        /** Slide Up Out */
        SLIDE_UP_OUT(R.anim.slide_up_out),
        /** Slide Down In */
        SLIDE_DOWN_IN(R.anim.slide_down_in),
        /** Slide Down Out */
        SLIDE_DOWN_OUT(R.anim.slide_down_out),
        /** Scale In (Push) */
        SCALE_PUSH_IN(R.anim.scale_push_in),
        /** Scale Out (Push) */
        SCALE_PUSH_OUT(R.anim.scale_push_out),
        /** Scale In (Pull) */
        SCALE_PULL_IN(R.anim.scale_pull_in),
        /** Scale Out (Pull) */
        SCALE_PULL_OUT(R.anim.scale_pull_out),
        /** Fade In */
        FADE_IN(R.anim.fade_in),
        /** Fade In (Delayed) */
        FADE_IN_DELAY(R.anim.fade_in_delay),
        /** Fade Out */
        FADE_OUT(R.anim.fade_out);

        private int index;
        
        private AnimationResource(int index) {
            this.index = index;
        }
        
        /**
         * Maps a resource id back to its constant; an id not listed gives NONE.
         */
        public static AnimationResource parseIndex(int index) {
            for (AnimationResource mode : values()) {
                if (mode.getIndex() == index) {
                    return mode;
                }
            }
            return NONE;
        }
        
        public int getIndex() {
            return this.index;
        }
    };
    
    /**
     * Gives the mode for the opposite transition. Slides swap direction, push and pull swap, and
     * fades map to themselves. A null mode throws from the switch.
     */
    public static AnimationMode getReversedAnimationMode(AnimationMode animationMode) {
        
        switch (animationMode) {
        case NONE:
            return AnimationMode.NONE;
        case SLIDE_LEFT:
            return AnimationMode.SLIDE_RIGHT;
        case SLIDE_RIGHT:
            return AnimationMode.SLIDE_LEFT;
        case SLIDE_UP:
            return AnimationMode.SLIDE_DOWN;
        case SLIDE_DOWN:
            return AnimationMode.SLIDE_UP;
        case FADE_SEQUENCE:
            return AnimationMode.FADE_SEQUENCE;
        case FADE_CROSS:
            return AnimationMode.FADE_CROSS;
        case SCALE_PUSH:
            return AnimationMode.SCALE_PULL;
        case SCALE_PULL:
            return AnimationMode.SCALE_PUSH;
        default:
            return AnimationMode.NONE;
        }
    }
    
    public static AnimationResource getInAnimation(AnimationMode animationMode) {
        
        switch (animationMode) {
        case NONE:
            return AnimationResource.NONE;
        case SLIDE_LEFT:
            return AnimationResource.SLIDE_LEFT_IN;
        case SLIDE_RIGHT:
            return AnimationResource.SLIDE_RIGHT_IN;
        case SLIDE_UP:
            return AnimationResource.SLIDE_UP_IN;
        case SLIDE_DOWN:
            return AnimationResource.SLIDE_DOWN_IN;
        case FADE_SEQUENCE:
            // The delayed fade-in lets the old fragment finish fading out first.
            return AnimationResource.FADE_IN_DELAY;
        case FADE_CROSS:
            return AnimationResource.FADE_IN;
        case SCALE_PUSH:
            return AnimationResource.SCALE_PUSH_IN;
        case SCALE_PULL:
            return AnimationResource.SCALE_PULL_IN;
        default:
            return AnimationResource.NONE;
        }
    }
    
    public static AnimationResource getOutAnimation(AnimationMode animationMode) {
        
        switch (animationMode) {
        case NONE:
            return AnimationResource.NONE;
        case SLIDE_LEFT:
            return AnimationResource.SLIDE_LEFT_OUT;
        case SLIDE_RIGHT:
            return AnimationResource.SLIDE_RIGHT_OUT;
        case SLIDE_UP:
            return AnimationResource.SLIDE_UP_OUT;
        case SLIDE_DOWN:
            return AnimationResource.SLIDE_DOWN_OUT;
        case FADE_SEQUENCE:
        // Both fade modes share the same fade-out; they differ only in the incoming animation.
        case FADE_CROSS:
            return AnimationResource.FADE_OUT;
        case SCALE_PUSH:
            return AnimationResource.SCALE_PUSH_OUT;
        case SCALE_PULL:
            return AnimationResource.SCALE_PULL_OUT;
        default:
            return AnimationResource.NONE;
        }
    }
}
