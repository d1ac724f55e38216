// Stand-in for Google Play services' OnCompleteListener.
package p3;

import tasks.TaskResult;

public interface d_2 {
    void b(TaskResult task);
}
