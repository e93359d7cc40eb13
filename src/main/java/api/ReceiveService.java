/*
 * Retrofit interface that returns each call as an RxJava Observable of the backend Result. All
 * methods except the quantity query take their path as @Url, so callers pass a ReceiveUrls path
 * for their source, which is resolved against the base URL that ReceiveApi supplies. Paging calls
 * take a page number and page size and answer with a PagingResp.
 */
package api;

import com.dalveren.sc.common.bean.PagingResp;
import com.dalveren.sc.common.bean.Result;

import bean.CreateTaskRequest;
import io.reactivex.Observable;
import model.ReceiveOrder;
import model.ReceiveRequest;
import model.ReceiveResponse;
import model.ReceiveTask;
import model.ReceiveTaskInfo;
import model.TaskCompleteRequest;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The receive-task API; paths come from ReceiveUrls. */
public interface ReceiveService {

    /** tabType null: no tab filter. */
    @GET
    Observable<Result<PagingResp<ReceiveTask>>> fetchTasks(@Url String url, @Query("pageno") int pageNo,
                                                          @Query("count") int count, @Query("status") int status,
                                                          @Query("tab_type") Integer tabType);

    /**
     * Sends the request as a JSON body and returns the new task.
     */
    @POST
    Observable<Result<ReceiveTask>> createTask(@Url String url, @Body CreateTaskRequest request);

    /** In-progress tasks whose id or phone number contains the keyword. */
    @GET
    Observable<Result<PagingResp<ReceiveTask>>> searchTasks(@Url String url, @Query("pageno") int pageNo,
                                                           @Query("count") int count, @Query("keyword") String keyword);

    /**
     * One page of the orders under a task.
     */
    @GET
    Observable<Result<PagingResp<ReceiveOrder>>> getOrderPage(@Url String url, @Query("pageno") int pageNo,
                                                             @Query("count") int count, @Query("task_id") String taskId);

    @GET
    Observable<Result<ReceiveTask>> getTaskDetail(@Url String url, @Query("task_id") String taskId);

    /**
     * Marks orders as received and returns the server's receive result.
     */
    @POST
    Observable<Result<ReceiveResponse>> realReceiveOrder(@Url String url, @Body ReceiveRequest request);

    /**
     * The answer's payload is untyped; callers only need its Result.
     */
    @POST
    Observable<Result<Object>> completeTask(@Url String url, @Body TaskCompleteRequest request);

    /**
     * The only method with a fixed path, so it ignores the source-specific ReceiveUrls paths;
     * counts a task's orders in one entity with the given status.
     */
    @GET("/sp-api/point/receive_task/order/quantity")
    Observable<Result<ReceiveTaskInfo>> getOrderQuantityInEntity(@Query("task_id") String taskId,
                                                                @Query("entity_name") String entityName,
                                                                @Query("status") int status);
}
