/*
 * Base list adapter that keeps the backing list, a layout inflater and the context for subclasses,
 * which supply getView. Count and item lookups read the list directly and allow it to be null.
 */
package ihi.renbevel.com.ihi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.zaldelix.common.tools.BitmapTools;

import java.util.List;

public abstract class BaseAdapterEx<T> extends BaseAdapter{
    protected static String TAG="BaseAdapter";
    protected List<T> mList=null;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected Bitmap mImageDefault=null;
	
	
	/**
	 * The context must provide the layout inflater service; mImageDefault stays null.
	 */
	public BaseAdapterEx(Context context,List<T> list) {
        mList=list;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	public BaseAdapterEx(Context context,List<T> list,int imageDefault) {
        mList=list;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Decodes the given drawable resource id once into a shared default bitmap.
        mImageDefault=BitmapTools.decodeResource(mContext, imageDefault);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw.
     */
    public void setData(List<T> list){
        mList=list;
       this.notifyDataSetChanged();
    }

    /**
     * Copies the given list into the current one rather than swapping references. Nothing is
     * copied when either list is null or both are the same object, but the view is refreshed
     * anyway.
     */
    public void addData(List<T> list){
        if(list!=null && mList!=null && list!=mList){
            mList.clear();
            mList.addAll(list);
        }
       this.notifyDataSetChanged();
    }

    public int getCount() {  
        if(mList==null)return 0;
        return mList.size();  
    }  
  
    public Object getItem(int position) {  
        // A negative or out-of-range position gives null rather than throwing.
        if(mList!=null && position>=0 && mList.size()>position) return mList.get(position);
        return null;
    }  
  
    public long getItemId(int position) {  
        return position;
    }  

}
