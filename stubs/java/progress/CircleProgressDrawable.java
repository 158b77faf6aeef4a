package progress;

/**
 * Stand-in for the spinner library's circle style: the ring of ProgressDrawable.
 */
public class CircleProgressDrawable extends ProgressDrawable {
}
