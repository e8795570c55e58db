package base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's list fragments.
 */
public class BaseFragment extends Fragment {
}
