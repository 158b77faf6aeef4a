package app.callbacks;

import ali.rezaee.teacherz.Activities.MessageDetailActivity;

/**
 * Load errors are ignored, so the screen does not change when the request fails.
 */
public class MessageDetailNoopErrorHandler implements i1.p_2.a_2
{
    public MessageDetailNoopErrorHandler(MessageDetailActivity activity)
    {
    }

    @Override
    public void b(i1.s_2 error)
    {

    }
}
