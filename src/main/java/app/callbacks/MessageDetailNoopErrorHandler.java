/*
 * Volley error listener for the message detail screen whose callback does nothing, so a failed
 * request leaves the screen and any dialog exactly as they were.
 */
package app.callbacks;

import ali.rezaee.teacherz.Activities.MessageDetailActivity;

public class MessageDetailNoopErrorHandler implements com.android.volley.Response.ErrorListener
{
    public MessageDetailNoopErrorHandler(MessageDetailActivity activity)
    {
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {

    }
}
