/*
 * Runs a download-manager screen that shows a grid of apps fetched from the server above a list of
 * download tasks stored in a local SQLite table. TaskManager is a process-wide singleton. On first
 * use it loads every stored TaskModel through TaskDao, and it also tracks the FileDownloader tasks
 * started in this process. DownloadTaskAdapter binds list rows to TaskModels by position. Each
 * running task carries its row's TaskViewHolder as its tag, so download callbacks can update that
 * row. Tasks are added from intent extras or from the app grid, and are started, paused, installed
 * or deleted from the row buttons.
 */
package com.security.browser.xinj.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.security.browser.xinj.R;
import com.security.browser.xinj.api.ApiManager;
import com.security.browser.xinj.api.ResultFunction;
import com.security.browser.xinj.api.client.ResultSubscriber;
import com.security.browser.xinj.base.BaseActivity;
import com.security.browser.xinj.base.BaseApplication;
import com.security.browser.xinj.databinding.FileDownBinding;
import com.security.browser.xinj.model.AppInfo;
import com.security.browser.xinj.model.ToolbarModel;
import com.security.browser.xinj.util.ApkInstaller;
import com.security.browser.xinj.util.DebugLog;
import com.security.browser.xinj.widgets.SwipeView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the views assigned in initView, one adapter for each list, the app list from the last
 * successful fetch, and the swipe row that is currently open.
 */
public class FileDownActivity extends BaseActivity<FileDownBinding> {

    protected RelativeLayout emptyView;
    protected RecyclerView appList;
    protected RecyclerView taskList;
    private  RecyclerView.Adapter appAdapter;
    private  DownloadTaskAdapter taskAdapter;
    protected LinearLayout appListContainer;
    /**
     * Stays null until loadApps succeeds; AppAdapter checks it before binding and uses it for its
     * item count.
     */
    private List<AppInfo> appInfos;
    /**
     * Only one row is tracked as open: swipeListener sets it on open and clears it on close, and
     * the scroll listener closes it when a drag starts.
     */
    private  SwipeView openedSwipeView;

    /**
     * Its public View-taking signature fits a click handler wired from layout or binding; it only
     * fetches the app grid again.
     */
    public void changeAppInfo(View v) {
        loadApps();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_down;
    }

    /**
     * initData, loadApps and updateEmptyView all use these view fields, so they must be assigned
     * before those run.
     */
    @Override
    protected void initView() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.setToolbarModel(new ToolbarModel("下载管理"));
        taskList = binding.rvDown;
        emptyView = binding.rlFileDownNull;
        appList=binding.rvDownApp;
        appListContainer=binding.llContent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // loadApps runs before appAdapter is assigned below, but its result comes through the
        // main-thread scheduler after initData returns, so onSuccess finds the adapter set.
        loadApps();
        initTaskList();
        // Lays the app grid out in four columns.
        appList.setLayoutManager(new GridLayoutManager(this,4));
        appList.setItemAnimator(new DefaultItemAnimator());
        appList.setAdapter(appAdapter=new AppAdapter());
    }
    private void loadApps() {
        // Fetches the app list on the IO scheduler and delivers it on the main thread.
        // ResultFunction maps the response to the List<AppInfo>, and ResultSubscriber routes it to
        // onSuccess or onFailure.
        ApiManager.getInstance().getFamousApps(8,
                1,
                6,
                200001,
                ApkInstaller.getDeviceId(context))
                .map(new ResultFunction<List<AppInfo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<List<AppInfo>>() {
                    @Override
                    public void onSuccess(List<AppInfo> infoList) {
                        appListContainer.setVisibility(View.VISIBLE);
                        appInfos=infoList;
                        appAdapter.notifyDataSetChanged();
                        // Only logs the label of every installed package; nothing on screen
                        // depends on this loop.
                        List<PackageInfo> installedPackages = ApkInstaller.getInstalledPackages(context);
                        for (PackageInfo info:installedPackages){
                            DebugLog.logError("AppName--->"+info.applicationInfo.loadLabel(getPackageManager()).toString());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        DebugLog.logError("listHttpResult msg = " + msg);
                        // A failed fetch hides the whole app section instead of showing an empty
                        // grid.
                        appListContainer.setVisibility(View.GONE);
                    }
                });
    }

    private void initTaskList() {
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setItemAnimator(new DefaultItemAnimator());
        taskList.setAdapter(taskAdapter=new DownloadTaskAdapter());
        // Starting to drag the task list closes any half-swiped row, so no delete menu is left
        // exposed while scrolling.
        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if(openedSwipeView!=null)openedSwipeView.close();
                }
            }
        });
        // The singleton keeps only a weak reference, so a destroyed activity can still be
        // collected; each call replaces the previous connection listener.
        TaskManager.getInstance().registerListener(new WeakReference<>(this));

        updateEmptyView();
        //判断是否需要下载
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("name");
        if (!url.isEmpty()&&!fileName.isEmpty()){
            // Only records the task and refreshes the list; the download itself begins when the
            // user taps the row's action button.
            TaskManager.getInstance().addTaskByUrl(url, fileName);
            taskAdapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    /**
     * May be reached from the downloader's service-connection callbacks, so the refresh is posted
     * to the UI thread. The null check is repeated inside run because onDestroy can clear
     * taskAdapter between posting and running.
     */
    public void refreshTasks() {
        if(taskAdapter!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(taskAdapter!=null){
                        taskAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Reads the singleton's task count; an empty or null list shows the empty view and hides the
     * RecyclerView, otherwise the reverse.
     */
    private void updateEmptyView() {
        int size = 0;
        if (TaskManager.getInstance().taskList != null) {
            size = TaskManager.getInstance().taskList.size();
        }

        if (size > 0) {
            emptyView.setVisibility(View.GONE);
            taskList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            taskList.setVisibility(View.GONE);
        }
    }

    /**
     * The nested holder class is initialized only on the first getInstance call, so the
     * TaskManager constructor, and with it the database open and full task load, runs once and
     * lazily.
     */
    private static class SingletonHolder {
        private final static TaskManager manager = new TaskManager();
    }



    /**
     * Caches the row's views plus the taskId and adapter position it was last bound to. The
     * download listener compares taskId to drop callbacks for a holder that has been rebound to
     * another task, and the click listeners use position to find the TaskModel.
     */
    private static class TaskViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView statusView;
        private ProgressBar progressBar;
        private ImageView actionButton;
        private TextView menuView;
        private int taskId;
        private int position;

        public TaskViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private View findView(int resId) {
            return itemView.findViewById(resId);
        }


        /**
         * Set on every bind, because recycled holders move between tasks and positions.
         */
        public void setTaskInfo(int taskId,int position) {
            this.taskId = taskId;
            this.position=position;
        }

        /**
         * A max of 1 with progress 1 fills the bar without byte counts. The task_action_two tag is
         * the install label that actionClickListener matches.
         */
        public void showCompleted() {
            progressBar.setMax(1);
            progressBar.setProgress(1);
            statusView.setText(R.string.tasks_manager_demo_status_completed);
            actionButton.setTag(R.id.task_action_two,"安装");
            actionButton.setImageResource(R.mipmap.ic_down_delete);
        }

        /**
         * Shows a percentage only when both counts are positive: 3,000 of 12,000 bytes gives
         * (3000f / 12000) * 100 = 25. Otherwise the bar is set to max 1 and progress 0, i.e.
         * empty.
         */
        public void showNotDownloaded(int status, long soFarBytes, long totalBytes) {
            if (soFarBytes > 0 && totalBytes > 0) {
                progressBar.setMax(100);
                progressBar.setProgress((int)((float)soFarBytes/totalBytes*100));
                DebugLog.logError("updateNotDownloaded status  = " + status+" total = "+totalBytes);
            }else{
                progressBar.setMax(1);
                progressBar.setProgress(0);
            }

            switch (status) {
                case FileDownloadStatus.paused:
                    statusView.setText(R.string.tasks_manager_demo_status_paused);
                    break;
                case FileDownloadStatus.error:
                    statusView.setText(R.string.tasks_manager_demo_status_error);
                    break;
                case 100://安装
                    statusView.setText("已安装");
                    break;
                default:
                    statusView.setText(R.string.tasks_manager_demo_status_not_downloaded);
                    break;
            }
            // This label routes the next action-button tap to the start branch of
            // actionClickListener.
            actionButton.setTag(R.id.task_action_two,"开始");
            actionButton.setImageResource(R.mipmap.download_progress_background);
        }

        /**
         * The percentage is computed as a float and truncated: 2,500,000 of 10,000,000 bytes gives
         * 0.25 * 100 = 25; 999 of 1,000 gives 99, not 100.
         */
        public void showDownloading(int status, long soFarBytes, long totalBytes) {
            progressBar.setMax(100);
            progressBar.setProgress((int)((float)soFarBytes/totalBytes*100));
            DebugLog.logError("updateDownloading  status  = " + status+" total = "+totalBytes);
            switch (status) {
                case FileDownloadStatus.pending:
                    statusView.setText(R.string.tasks_manager_demo_status_pending);
                    break;
                case FileDownloadStatus.progress:
                    statusView.setText(R.string.tasks_manager_demo_status_progress);
                    break;

                case FileDownloadStatus.connected:
                    statusView.setText(R.string.tasks_manager_demo_status_connected);
                    break;

                case FileDownloadStatus.started:
                    statusView.setText(R.string.tasks_manager_demo_status_started);
                    break;

                default:
                    // For any other status the numeric status code is formatted into the
                    // downloading string resource.
                    statusView.setText(BaseApplication.getContext().getApplicationContext().getString(R.string.tasks_manager_demo_status_downloading, status));
                    break;
            }
            // This label makes the next tap on the action button pause the task.
            actionButton.setTag(R.id.task_action_two,"暂停");
            actionButton.setImageResource(R.mipmap.stop_progress_background);
        }

        private void bindViews() {
            nameView = (TextView) findView(R.id.task_name_tv);
            statusView = (TextView) findView(R.id.task_status_tv);
            progressBar = (ProgressBar) findView(R.id.task_pb);
            actionButton = (ImageView) findView(R.id.task_action_btn);
            menuView = (TextView) findView(R.id.tv_item_menu);
        }
    }


    /**
     * Holds the ordered task list shown by the adapter and the downloads started in this process,
     * and forwards status and byte queries to FileDownloader. All callers reach it through
     * getInstance, so every screen shares one list.
     */
    public static class TaskManager {
        /**
         * 正在运行中的tasks
         */
        private SparseArray<BaseDownloadTask> runningTasks = new SparseArray<>();

        private FileDownloadConnectListener listener;
        private TaskDao taskDao;
        private List<TaskModel> taskList;

        /**
         * Loads every stored row at construction; later changes go to the database and this
         * in-memory list together.
         */
        private TaskManager() {
            taskDao = new TaskDao();
            taskList = taskDao.getAllTasks();
        }

        public static TaskManager getInstance() {
            return SingletonHolder.manager;
        }

        public void addRunningTask(BaseDownloadTask task) {
            runningTasks.put(task.getId(), task);
        }

        public void removeRunningTask(int id) {
            runningTasks.remove(id);
        }

        /**
         * Makes the holder the task's tag so download callbacks can reach the row. Tasks not
         * running in this process are ignored.
         */
        public void bindHolder(int taskId, TaskViewHolder holder) {
            BaseDownloadTask task = runningTasks.get(taskId);
            if (task != null) {
                task.setTag(holder);
            }
        }

        /**
         * Binding the service first and then waiting for connected or disconnected lets the
         * adapter rebind rows once status queries can answer. Removing the old listener keeps only
         * one registered, so re-entering the screen does not stack callbacks.
         */
        public void registerListener(final WeakReference<FileDownActivity> activity) {
            FileDownloader.getImpl().bindService();
            if (listener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(listener);
            }
            listener = new FileDownloadConnectListener() {
                @Override
                public void connected() {
                    if(activity!=null&&activity.get()!=null)activity.get().refreshTasks();
                }

                @Override
                public void disconnected() {
                    if(activity!=null&&activity.get()!=null)activity.get().refreshTasks();
                }
            };

            FileDownloader.getImpl().addServiceConnectListener(listener);

        }

        public boolean isDownloaderRunning() {
            return FileDownloader.getImpl().isServiceConnected();
        }

        /**
         * Adapter positions index this list directly, so a position is valid only until the list
         * changes.
         */
        public TaskModel getTask(int position) {
            return taskList.get(position);
        }

        /**
         * A linear scan; returns null when no stored task has that id.
         */
        public TaskModel findTaskById(int taskId) {
            for (TaskModel model : taskList) {
                if (model.getId() == taskId) {
                    return model;
                }
            }

            return null;
        }

        public boolean isCompleted(int status) {
            return status == FileDownloadStatus.completed;
        }

        /**
         * Queries the downloader for this id and save path; bindTaskViewHolder calls it only after
         * isDownloaderRunning is true.
         */
        public int getStatus(int id, String path) {
            return FileDownloader.getImpl().getStatus(id, path);
        }

        public long getTotalBytes(int id) {
            return FileDownloader.getImpl().getTotal(id);
        }

        public long getSoFarBytes(int id) {
            return FileDownloader.getImpl().getSoFar(id);
        }

        public int getTaskCount() {
            return taskList.size();
        }

        /**
         * Saves to the library's default path for the URL; an empty URL gives a null path, so
         * addTask returns null.
         */
        public TaskModel addTaskByUrl(String url, String name) {
            return addTask(url, generatePath(url), name);
        }

        /**
         * The id comes from the URL and path, so asking twice for the same pair returns the
         * existing model without a second insert. An empty argument or a failed insert returns
         * null and leaves the list unchanged.
         */
        public TaskModel addTask(String url, String path,String name) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                return null;
            }
            int taskId = FileDownloadUtils.generateId(url, path);
            TaskModel model = findTaskById(taskId);
            if (model == null) {
                model = taskDao.createTask(url, path, name);
                if (model != null) {
                    taskList.add(model);
                }
            }
            return model;
        }

        /**
         * Delegates to FileDownloadUtils for the default save location derived from the URL.
         */
        public String generatePath(String url) {
            return TextUtils.isEmpty(url) ? null : FileDownloadUtils.getDefaultSaveFilePath(url);
        }

        /**
         * Deletes the row and the library's stored task data first, then drops the model from the
         * list; the caller still has to notify the adapter.
         */
        public void removeTask(TaskModel model) {
            taskDao.deleteTask(model.getId());
            taskList.remove(model);
        }
    }

    /**
     * Owns the one writable database handle opened from the application context, so it does not
     * hold an activity.
     */
    private static class TaskDao {
        private final SQLiteDatabase db;

        public TaskDao() {
            TaskDbHelper dbHelper = new TaskDbHelper(BaseApplication.getContext().getApplicationContext());
            db = dbHelper.getWritableDatabase();
        }

        /**
         * Walks the cursor from the last row back to the first, so the list comes out in the
         * reverse of the order the query returns rows. An empty table returns an empty list, and
         * the cursor is closed on every path.
         */
        public List<TaskModel> getAllTasks() {
            DebugLog.logError("getAllTasks");
            Cursor cursor = db.rawQuery("SELECT * FROM " + TaskDbHelper.TABLE_NAME, null);
            List<TaskModel> taskList = new ArrayList<>();
            try {
                if (!cursor.moveToLast()) {
                    return taskList;
                }

                do {
                    TaskModel model = new TaskModel();
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    model.setPath(cursor.getString(cursor.getColumnIndex("path")));

                    taskList.add(model);
                } while (cursor.moveToPrevious());
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return taskList;
        }

        /**
         * Uses the same generateId(url, path) as addTask, so the stored id matches the one
         * FileDownloader uses for the task.
         */
        public TaskModel createTask(String url, String path,String name) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                return null;
            }

            int id = FileDownloadUtils.generateId(url, path);
            TaskModel model = new TaskModel();
            model.setId(id);
            model.setName(name);
            model.setUrl(url);
            model.setPath(path);

            // id is the INTEGER PRIMARY KEY, so inserting a duplicate id fails; insert then
            // returns -1 and the method returns null.
            if (db.insert(TaskDbHelper.TABLE_NAME, null, model.toContentValues()) == -1) {
                model = null;
            }

            return model;
        }

        /**
         * Also clears the download service's stored progress for this id, so a later task with the
         * same URL and path does not resume from it.
         */
        public void deleteTask(int id) {
            db.delete(TaskDbHelper.TABLE_NAME, "id=?",
                    new String[]{String.valueOf(id)});
            FileDownloadServiceProxy.getImpl().clearTaskData(id);
        }
    }

    /**
     * One table whose id is the INTEGER PRIMARY KEY; name, url and path are VARCHAR columns. The
     * column names here must match those read in getAllTasks and written in toContentValues.
     */
    private static class TaskDbHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = "tasksmanger";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "name";

        private static final int VERSION = 2;
        private static final String DATABASE_NAME = "tasksmanager.db";

        public TaskDbHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS keeps table creation from failing if the table is already present.
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME;
            sql += String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                    COLUMN_ID, COLUMN_NAME, "url", "path");
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a step from version 1 to the current version is handled; any other pair leaves
            // the table untouched.
            if (oldVersion == 1 && newVersion == VERSION) {
                // clears the stored tasks when upgrading from version 1
                db.delete(TABLE_NAME, null, null);
            }
        }
    }

    /**
     * Plain holder for one stored row; its id is the same id FileDownloader uses for the task.
     */
    private static class TaskModel {
        private int id;
        private String name;
        private String url;
        private String path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * The keys are the four table columns, so the map can be passed straight to
         * SQLiteDatabase.insert.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(TaskDbHelper.COLUMN_ID, id);
            values.put(TaskDbHelper.COLUMN_NAME, name);
            values.put("url", url);
            values.put("path", path);

            return values;
        }

        @Override
        public String toString() {
            return "TasksManagerModel{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }


    /**
     * 暂停、开始
     */
    private class DownloadTaskAdapter extends RecyclerView.Adapter {

        /**
         * One listener is shared by every task this adapter starts. Each callback first resolves
         * the row through the task's tag and returns early when the row now belongs to another
         * task.
         */
        private FileDownloadListener downloadListener = new FileDownloadSampleListener() {

            // Returns the tagged holder only while it still shows this task's id; after a holder
            // is recycled to another row, the callback returns null and the UI is left alone.
            private TaskViewHolder checkCurrentHolder(BaseDownloadTask task) {
                final TaskViewHolder tag = (TaskViewHolder) task.getTag();
                if (tag.taskId != task.getId()) {
                    return null;
                }

                return tag;
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
                TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }
                tag.showDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
                tag.statusView.setText(R.string.tasks_manager_demo_status_pending);
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }

                tag.statusView.setText(R.string.tasks_manager_demo_status_started);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }
                tag.showDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
                tag.statusView.setText(R.string.tasks_manager_demo_status_connected);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                final TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }
                tag.showDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
                Log.e("Karsten","progress task = "+task.toString()+" soFarBytes = "+soFarBytes+" totalBytes = "+totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }
                // Uses the library's int-sized byte counters for the error state; the bar shows a
                // percentage only if both counts are positive.
                tag.showNotDownloaded(FileDownloadStatus.error, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
                // Removing the task from the running set after error, pause or completion means
                // the next start builds a new BaseDownloadTask.
                TaskManager.getInstance().removeRunningTask(task.getId());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }
                tag.showNotDownloaded(FileDownloadStatus.paused, soFarBytes,totalBytes);
                tag.statusView.setText(R.string.tasks_manager_demo_status_paused);
                TaskManager.getInstance().removeRunningTask(task.getId());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                TaskViewHolder tag = checkCurrentHolder(task);
                if (tag == null) {
                    return;
                }

                tag.showCompleted();
                TaskManager.getInstance().removeRunningTask(task.getId());
                // Looks the model up by the holder's current position and hands the file at its
                // path to ApkInstaller.
                ApkInstaller.installApk(FileDownActivity.this,new File(TaskManager.getInstance().getTask(tag.position).getPath()),false);
            }
        };

        /**
         * Bound to the swipe menu, whose tag is the row holder. It pauses the download and deletes
         * the partial file, then removes the task from the database, the list and the running set,
         * and refreshes the list and the empty view.
         */
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    TaskViewHolder holder = (TaskViewHolder) v.getTag();
                    FileDownloader.getImpl().pause(holder.taskId);
                    TaskModel task = TaskManager.getInstance().getTask(holder.position);
                    // Deletes the file at the save path plus ".temp"; the result is only logged.
                    boolean delete = new File(task.getPath() + ".temp").delete();
                    DebugLog.logError("path = "+task.getPath()+" delete = "+delete);
                    TaskManager.getInstance().removeTask(task);
                    TaskManager.getInstance().removeRunningTask(task.getId());
                    DownloadTaskAdapter.this.notifyDataSetChanged();
                    updateEmptyView();
                }
            }
        };
        /**
         * task_action_one holds the row holder and task_action_two holds the label last set by the
         * show methods. The label picks the branch: pause, start a new download, or install the
         * finished file.
         */
        private View.OnClickListener actionClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getTag(R.id.task_action_one) != null) {
                    TaskViewHolder viewHolder = (TaskViewHolder) v.getTag(R.id.task_action_one);
                    String tag = (String) v.getTag(R.id.task_action_two);
                    if("暂停".equals(tag)){
                        FileDownloader.getImpl().pause(viewHolder.taskId);
                    }else if("开始".equals(tag)){
                        final TaskModel taskModel = TaskManager.getInstance().getTask
                                (viewHolder.position);
                        // Builds a fresh library task for the stored URL and path.
                        // setCallbackProgressTimes(100) allows up to 100 progress callbacks over
                        // the download.
                        BaseDownloadTask task = FileDownloader.getImpl()
                                .create(taskModel.getUrl())
                                .setPath(taskModel.getPath())
                                .setCallbackProgressTimes(100)
                                .setListener(downloadListener);

                        // Must come before bindHolder, which looks the task up in runningTasks; in
                        // the other order the task would get no holder tag and its callbacks would
                        // reach no row.
                        TaskManager.getInstance().addRunningTask(task);
                        TaskManager.getInstance().bindHolder(viewHolder.taskId, viewHolder);

                        task.start();
                    }else if("安装".equals(tag)){
                        viewHolder.actionButton.setEnabled(true);
                        ApkInstaller.installApk(context,new File(TaskManager.getInstance().getTask(viewHolder.position).getPath()),false);
                    }
                }
            }
        };

        /**
         * Keeps at most one row open. A touch on a different row closes the open one and returns
         * false; a touch with no other row open returns true.
         */
        public SwipeView.OnStatuChangeListener swipeListener = new SwipeView.OnStatuChangeListener() {
            @Override
            public void onOpen(SwipeView swipeView) {
                Log.i("TAG", "onOpen()");
                openedSwipeView = swipeView;
            }

            @Override
            public void onClose(SwipeView swipeView) {
                Log.i("TAG", "onClose()");
                if (openedSwipeView != null && openedSwipeView == swipeView) {
                    openedSwipeView = null;
                }
            }

            @Override
            public boolean onDown(SwipeView swipeView) {
                Log.i("TAG", "onDown()");
                if (openedSwipeView != null && openedSwipeView != swipeView) {
                    openedSwipeView.close();
                    return false;
                }
                return true;
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTaskViewHolder((TaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskViewHolder(parent, viewType);
        }

        /**
         * Every row is a SwipeView. Its action button and delete menu share the adapter-level
         * listeners, which find the row through view tags.
         */
        public TaskViewHolder createTaskViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe, parent, false);
            TaskViewHolder holder = new TaskViewHolder(view);
            holder.actionButton.setOnClickListener(actionClickListener);
            holder.menuView.setOnClickListener(deleteClickListener);
            SwipeView swipeView = (SwipeView) view;
            swipeView.setOnStatuChangeListener(swipeListener);
            return holder;
        }

        /**
         * Rebinds the holder to the task at this position and reattaches it to a running task if
         * there is one. It then chooses the display from the downloader's status and whether the
         * final file or its temp file exists.
         */
        public void bindTaskViewHolder(TaskViewHolder holder, int position) {


            final TaskModel taskModel = TaskManager.getInstance().getTask(position);

            holder.setTaskInfo(taskModel.getId(),position);

            holder.actionButton.setTag(R.id.task_action_one,holder);
            holder.nameView.setText(taskModel.getName());
            // Lets a download that is already running, for example after the list is redrawn, send
            // its callbacks to this holder.
            TaskManager.getInstance().bindHolder(holder.taskId, holder);
            holder.actionButton.setEnabled(true);
            holder.itemView.setTag(holder);
            holder.menuView.setText("  删除  ");
            holder.menuView.setTag(holder);

            // Status queries need the service connection. Until it connects the row shows a
            // loading text with the action disabled, and the connection listener refreshes the
            // list when it arrives.
            if (TaskManager.getInstance().isDownloaderRunning()) {
                final int status = TaskManager.getInstance().getStatus(taskModel.getId(), taskModel.getPath());

                if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                    // 开始任务执行下载
                    holder.showDownloading(status, TaskManager.getInstance().getSoFarBytes(taskModel.getId()), TaskManager.getInstance().getTotalBytes(taskModel.getId()));
                } else if (!new File(taskModel.getPath()).exists() &&
                        !new File(FileDownloadUtils.getTempPath(taskModel.getPath())).exists()) {

                    // 显示初始状态
                    holder.showNotDownloaded(status, 0, 0);

                } else if (TaskManager.getInstance().isCompleted(status)) {
                    // 已下载完成
                    holder.showCompleted();
                } else if (status == FileDownloadStatus.progress) {
                    // 正在下载,显示进度
                    holder.showDownloading(status, TaskManager.getInstance().getSoFarBytes(taskModel.getId()), TaskManager.getInstance().getTotalBytes(taskModel.getId()));
                } else {
                    // 未完成下载
                    holder.showNotDownloaded(status, TaskManager.getInstance().getSoFarBytes(taskModel.getId()), TaskManager.getInstance().getTotalBytes(taskModel.getId()));
                }
            } else {
                // Disabled so that no start or pause is sent before the service is connected.
                holder.statusView.setText(R.string.tasks_manager_demo_status_loading);
                holder.actionButton.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the singleton's live list, so the count tracks additions and deletions made
            // from any path.
            return TaskManager.getInstance().getTaskCount();
        }
    }
    @Override
    protected void onDestroy() {
        // Clearing the adapter makes later refreshTasks calls, which arrive through the
        // singleton's weak-referenced listener, skip notifying.
        taskAdapter=null;
        super.onDestroy();

    }



    /**
     * Caches the name, icon and install button views of one app grid cell.
     */
    static class AppViewHolder extends  RecyclerView.ViewHolder{
        TextView nameView;
        ImageView iconView;
        Button installButton;
        public AppViewHolder(View itemView) {
            super(itemView);
            nameView=(TextView)itemView.findViewById(R.id.text_file_down_name);
            iconView=(ImageView)itemView.findViewById(R.id.image_file_down_icon);
            installButton=(Button)itemView.findViewById(R.id.button_file_down);
        }
    }

    class AppAdapter extends  RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAppViewHolder((AppViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppViewHolder(parent,viewType);
        }

        public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_down_app, parent, false);
            return new AppViewHolder(view);
        }

        /**
         * Binds only when appInfos is loaded. Glide shows the APK icon as both placeholder and
         * error image.
         */
        public void bindAppViewHolder(AppViewHolder holder,int position){
            if(appInfos!=null){
                final AppInfo appInfo = appInfos.get(position);
                holder.nameView.setText(appInfo.name);
                holder.installButton.setTag(appInfo.path);
                DebugLog.logError(" position = "+appInfo.icon);
                Glide.with(FileDownActivity.this)
                        .load(appInfo.icon)
                        .placeholder(R.mipmap.file_type_apk)
                        .centerCrop()
                        .error(R.mipmap.file_type_apk)
                        .into(holder.iconView);
                // The button only queues a download task from the app's path and name, then
                // refreshes the task list and empty view; the download starts from the task row.
                holder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskManager.getInstance().addTaskByUrl(appInfo.path,appInfo.name);
                        taskAdapter.notifyDataSetChanged();
                        updateEmptyView();
                        DebugLog.logError("OnClick = "+appInfo.name);
                    }
                });

            }
        }
        @Override
        public int getItemCount() {
            // Before the first fetch succeeds, eight cells are laid out, and bindAppViewHolder
            // leaves them unfilled because appInfos is null.
            return appInfos==null?8:appInfos.size();
        }
    }
}
