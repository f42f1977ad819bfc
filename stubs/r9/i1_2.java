// Stand-in for the consent SDK's update loader: c is the background executor consent updates run on.
package r9;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class i1_2 {
    public final Executor c = Executors.newSingleThreadExecutor();
}
