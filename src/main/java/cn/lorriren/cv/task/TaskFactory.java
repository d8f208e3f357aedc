/*
 * Maps each TaskCategory value to a new, uninitialized instance of the matching Task subclass;
 * callers still have to call init before execute.
 */
package cn.lorriren.cv.task;

public final class TaskFactory {

    /**
     * Each of the nine enum values has a case, and the default branch returns null for any value
     * without one; a null category throws NullPointerException from the switch.
     */
    public static Task createTask(Task.TaskCategory taskCategory) {

        Task task = null;

        switch (taskCategory) {
            case FaceVerifyTask: {
                task = new FaceVerifyTask();
                break;
            }
            case ClusterTask: {
                task = new ClusterTask();
                break;
            }
            case CategoryTask: {
                task = new CategoryTask();
                break;
            }
            case PornClassifierTask: {
                task = new PornClassifierTask();
                break;
            }
            case SimilarityTask: {
                task = new SimilarityTask();
                break;
            }
            case AfterEffectTask: {
                task = new AfterEffectTask();
                break;
            }
            case ColorParseTask: {
                task = new ColorParseTask();
                break;
            }
            case SimilarityClusterTask: {
                task = new SimilarityClusterTask();
                break;
            }
            case C2Task: {
                task = new C2Task();
                break;
            }
            default:
                break;
        }

        return task;
    }

    /**
     * The private constructor keeps this a static-only helper.
     */
    private TaskFactory() {

    }
}
