/*
 * Builds an empty Intent with no target component that carries a single string extra under the
 * given key.
 */
package app.callbacks;

import android.content.Intent;

public final class IntentFactory
{
    public static Intent createIntent(String key, String value)
    {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        return intent;
    }
}
