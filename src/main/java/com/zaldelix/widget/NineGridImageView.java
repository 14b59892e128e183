/*
 * Lays out a set of image views as a grid of equal square cells, or as one larger cell when there
 * is a single image. setAdapter or setBaseAdapter computes the row and column counts from the item
 * count and the current show style, then adds, reuses or removes child views to match. onMeasure
 * sizes the cells from the available width, and onLayout places them and, on every pass, rebinds
 * click listeners and asks the adapter to display each image. setShowStyle(int) must be called
 * before an adapter is attached, because rows and columns are computed only there.
 */
package com.zaldelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于android原有控件扩展的，能够处理图片加载，图片点击事件以及多种格式图片布局展示。
 */
public class NineGridImageView extends ViewGroup {

  /**
   * 普通的格式，9宫格格式
   */
  public static final int STYLE_GRID = 0;
  /**
   * 填充格式，1,2,4图片平分空间展示,不再用九宫格格式展示
   */
  public static final int STYLE_FILL = 1;
  /**
   * 4宫格展示格式，主要是为了4张图片的展示格式不必按照9宫格格式展示
   */
  public static final int STYLE_DETAIL = 2;


  /**
   * Cell size, measured height and child count from the previous layout, compared in onLayout to
   * detect a change.
   */
  private int mWidth, mHeight, mCount;
  /**
   * 图片之间的间隙
   */
  private int mGap = 10;

  /**
   * 保存当前页面所有已创建的ImageView
   */
  private List<View> mImageViewList = new ArrayList<>();

  /**
   * 当只有一张图时，设置该图片的宽度
   */
  private int mSingleImgWidth = 600;

  /**
   * 当只有一张图时，设置该图片的高度
   */
  private int mSingleImgHeight = 600;

  /**
   * 当只有一张图时的最小宽高比
   */
  private float minRatio = 0.2f;

  /**
   * ImageView 显示样式
   */
  private int mShowStyle = STYLE_GRID;

  /**
   * 是否正在初始化子控件
   */
  private boolean mIsIniting;

  /**
   * mAdapter creates and displays images; when mBaseAdapter is set, getImageView prefers it and
   * takes whole views from it.
   */
  private NineGridImageViewAdapter mAdapter;
  private BaseAdapter mBaseAdapter;

  /**
   * Extra height under every cell, for example for a caption; the measured height counts it once
   * per row.
   */
  private int mBottomHeight;
  private boolean mDataChange;
  private AdapterView.OnItemClickListener mOnItemClickListener;

  private boolean isLayout;
  private boolean isDisplay;

  /**
   * ImageView所占的行列数
   */

  protected int mRowCount, mColumnCount;
  /**
   * Side of a cell in pixels, computed in onMeasure and read by onLayout; for a single image it is
   * the image width.
   */
  private int mGridSize;

  private boolean isImgSizeChanged;

  private boolean isMatchParent;
  private float showRatio = 1;


  public NineGridImageView(Context context) {
    this(context, null);
  }

  public NineGridImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    }

  @Override
  public void requestLayout() {
    super.requestLayout();
  }
//通知数据变化并重新布局
  public void notifyDataChange() {
    isLayout = true;
    isDisplay = true;
    requestLayout();
  }



  public void setMatchParent (boolean isMatchParent) {
    this.isMatchParent = isMatchParent;
  }

  public void setShowStyle(float showRatio) {
    this.showRatio = showRatio;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Padding is subtracted only for the cell arithmetic; the view always takes the full width
    // from the spec.
    int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
    int maxWidth = totalWidth - getPaddingLeft() - getPaddingRight();



    int childCount = getChildCount();

    // A non-positive single-image size falls back to a 4:3 ratio, since only the ratio of the two
    // values is used below.
    if (mSingleImgWidth <= 0 || mSingleImgHeight <= 0) {
      mSingleImgWidth = 4;
      mSingleImgHeight = 3;
    }
    // With no children the view is measured as a square of the full width.
    int finallyHeight = totalWidth;
    if (childCount > 0) {

      if (childCount == 1 && mSingleImgWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
        int singleGridHeight;
        // Fills the inner width and keeps the image's aspect ratio: a 1000 px width with a 600x400
        // size gives mGridSize 1000 and a height of 1000*400/600 = 666.
        if (isMatchParent) {
          //matchParent前提
          mGridSize = maxWidth;
          singleGridHeight = mGridSize*mSingleImgHeight/mSingleImgWidth;
        } else {
          // Otherwise a single image spans two grid cells: with maxWidth 320, a gap of 10 and 3
          // columns, a cell is (320-20)/3 = 100, so the two-cell box is 210.
          int singleGridWidth = (maxWidth - mGap * (mColumnCount - 1)) / mColumnCount;
          float ratioWH = mSingleImgWidth * 1.0f / mSingleImgHeight;
          // 单图占两格宽度
          singleGridHeight = singleGridWidth * 2 + mGap;

          if (mSingleImgWidth <= 0 || mSingleImgHeight <= 0) {
            singleGridHeight = 0;
          } else if (mSingleImgWidth > mSingleImgHeight) {
            mGridSize = singleGridHeight;

            singleGridHeight = (int) (singleGridHeight * Math.max(minRatio, 1 / ratioWH));

          } else {
            mGridSize = (int) (singleGridHeight * Math.max(minRatio, ratioWH));

          }
        }
        finallyHeight = singleGridHeight + mBottomHeight;
      } else {

        // With several images the cell side is the inner width minus the gaps, split over the
        // columns. The height stacks the rows with their gaps, the padding and one mBottomHeight
        // per row, so 3 rows of 100 px cells with 10 px gaps give 320 plus padding and bottoms.
        int singleGridSize = mGridSize = (maxWidth - mGap * (mColumnCount - 1)) / mColumnCount;
        finallyHeight = singleGridSize * mRowCount + mGap * (mRowCount - 1) + getPaddingTop() + getPaddingBottom() + mBottomHeight * mRowCount;
      }
      setMeasuredDimension(totalWidth, finallyHeight);
    }else {

      setMeasuredDimension(totalWidth, finallyHeight);
    }

    // A single child is measured to the whole measured height, which includes mBottomHeight; grid
    // children each get a square cell plus mBottomHeight.
    if (childCount == 1) {
      int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);

      int gridHeight = finallyHeight;
      int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);

      View child = getChildAt(0);
      child.measure(newWidthMeasureSpec, newHeightMeasureSpec);
    } else {
      for (int i = 0; i < childCount; i++) {
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mGridSize, MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mGridSize + mBottomHeight, MeasureSpec.EXACTLY);

        View child = getChildAt(i);
        child.measure(newWidthMeasureSpec, newHeightMeasureSpec);

      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = mGridSize;
    int height = getMeasuredHeight();

    int count = getChildCount();

    // isImgSizeChanged is true only while layoutChildrenView runs after the cell size, height,
    // child count or data changed since the last pass; it is cleared afterwards along with
    // mDataChange.
    if (mWidth != width || mHeight != height || mCount != count || mDataChange) {
      isImgSizeChanged = true;
    }

    layoutChildrenView();

    mWidth = mGridSize;
    mHeight = getMeasuredHeight();

    mCount = count;
    mDataChange = false;
    isImgSizeChanged = false;
  }

  /**
   * 按行列摆放子控件，4张图时按两行两列摆放，并绑定点击事件和显示图片
   */
  private void layoutChildrenView() {
    int count = getChildCount();


    for (int i = 0; i < count; i++) {
      View childrenView = getChildAt(i);

      // A missing child ends the pass, leaving the later children unplaced and unbound.
      if (childrenView == null) {
        return;
      }

      // A lone child is placed at the origin at its measured size, ignoring padding.
      if (count == 1) {

        int left, top, right, bottom;
        left = 0;
        top = 0;
        right = childrenView.getMeasuredWidth();
        bottom = childrenView.getMeasuredHeight();
        childrenView.layout(left, top, right, bottom);
      } else {
        int row = i / mColumnCount;
        int column = i % mColumnCount;
        // Four images are arranged two by two. In the 3-column grid style, index 2 would fall at
        // row 0, column 2 and index 3 at row 1, column 0, so both are moved; with 2 columns the
        // remap gives the same cells.
        if (count == 4) {
          switch (i) {
            case 2:
              row = 1;
              column = 0;
              break;
            case 3:
              row = 1;
              column = 1;
              break;
            default:
              break;
          }
        }
        int left, top, right, bottom;
        // Each column adds the cell side plus the gap, and each row adds the cell plus
        // mBottomHeight plus the gap; column 2 with 100 px cells and a 10 px gap starts 220 past
        // the left padding.
        left = getPaddingLeft() + (mGridSize + mGap) * column;
        top = getPaddingTop() + (mGridSize + mBottomHeight + mGap) * row;
        right = left + mGridSize;
        bottom = top + mGridSize + mBottomHeight;
        childrenView.layout(left, top, right, bottom);
      }
      final int j = i;

      // The listener is replaced on every layout; the item listener gets a null parent and the
      // index as both position and id.
      childrenView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, childrenView, j, j);
          }
        }
      });
      // Images are displayed again on every layout pass, not only after the data changes.
      if (mAdapter != null) {
        mAdapter.onDisplayImage(getContext(), childrenView, i);
      }
    }
  }

  public void setAdapter(NineGridImageViewAdapter adapter) {
    // A null or empty adapter is ignored and the current children stay, whereas setBaseAdapter
    // clears them.
    if (adapter == null || adapter.getCount() < 1) {
      return;
    }

    mDataChange = true;
    mIsIniting = true;
    this.mAdapter = adapter;
    //初始化行列数
    int[] rc = calculateGridParam(mAdapter.getCount(), mShowStyle);
    mRowCount = rc[0];
    mColumnCount = rc[1];
    View imageView = null;
    int vCount = getChildCount();
    int itemCount = adapter.getCount();

    // Children are matched to the item count: all are created when there are none, extra ones are
    // removed from the end, or missing ones are appended; when the counts match, every child is
    // kept.
    if (vCount == 0) {
      for (int i = 0; i < adapter.getCount(); i++) {

        imageView = getImageView(i);
        // If no view can be produced the method returns early, skipping setLayoutParam and the
        // layout request.
        if (imageView == null) {
          return;
        }
        addView(imageView, generateDefaultLayoutParams());
      }
    } else if (vCount > itemCount) {

      int removeCount = vCount - itemCount;
      try {
        removeViews(itemCount, removeCount);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (vCount < itemCount) {

      for (int i = vCount; i < itemCount; i++) {

        View view = getImageView(i);

        if (view == null) {
          return;
        }

        addView(view, generateDefaultLayoutParams());
      }
    }
    mIsIniting = false;
    // Each child then gets the adapter's layout parameters for its position.
    for (int i = 0; i < getChildCount(); i++){
      if (this.mAdapter != null) {
        View childAt = getChildAt(i);
        mAdapter.setLayoutParam(getContext(), childAt, i);
      }

    }
    requestLayout();
  }

  /**
   * 重用ImageView
   */
  private View getImageView(int i) {
    // The view cached for an index is reused, and rebound by mBaseAdapter when one is set. The
    // cache is never cleared. mBaseAdapter takes priority over mAdapter.
    if (i < mImageViewList.size()) {
      View cached = mImageViewList.get(i);
      if (mBaseAdapter != null) {
        cached = mBaseAdapter.getView(i, cached, this);
        mImageViewList.set(i, cached);
      }
      return cached;
    }
    View imageView ;
    if (mBaseAdapter != null) {
      imageView = mBaseAdapter.getView(i, null, this);
      mImageViewList.add(imageView);
    }else if (mAdapter != null) {
      imageView = mAdapter.generateImageView(getContext(), i);
      mImageViewList.add(imageView);
    }else return null;

    return imageView;
  }

  //行列的分布
  protected static int[] calculateGridParam(int length, int style) {
    int[] result = new int[2];
    switch (style) {
      default:
        result[0] = length / 3 + (length % 3 == 0 ? 0 : 1);
        result[1] = 3;
        break;
      case STYLE_FILL:
        if (length < 3) {
          result[0] = 1;
          result[1] = length;
        } else if (length <= 4) {
          result[0] = 2;
          result[1] = 2;
        } else {
          result[0] = length / 3 + (length % 3 == 0 ? 0 : 1);
          result[1] = 3;
        }
        break;
      case STYLE_DETAIL:
        if (length == 2 || length == 4) {
          result[0] = length / 2;
          result[1] = 2;
        } else {
          result[0] = length / 3 + (length % 3 == 0 ? 0 : 1);
          result[1] = 3;
        }
        break;
    }

    return result;
  }

  public void setGap(int gap) {
    this.mGap = gap;
  }


  public void setShowStyle(int style) {
    this.mShowStyle = style;
  }


  /**
   * Only the width-to-height ratio is used when measuring a single image; values of zero or less
   * become 4:3 at measure time.
   */
  public void setSingleImgWidth(int singleImgSize) {
    this.mSingleImgWidth = singleImgSize;
  }

  public void setSingleImgHeight(int singleImgSize) {
    this.mSingleImgHeight = singleImgSize;
  }


  public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    this.mOnItemClickListener = onItemClickListener;
  }


  public void setBottomHeight(int bottomHeight) {
    this.mBottomHeight = bottomHeight;
  }

  public void setBaseAdapter(BaseAdapter adapter) {
    this.mBaseAdapter = adapter;
    // A null or empty adapter removes all children and returns.
    if (mBaseAdapter == null || mBaseAdapter.getCount() < 1) {
      removeAllViews();
      return;
    }

    mDataChange = true;
    mIsIniting = true;

    //初始化行列数
    int[] rc = calculateGridParam(mBaseAdapter.getCount(), mShowStyle);
    mRowCount = rc[0];
    mColumnCount = rc[1];
    View convertView = null;
    int vCount = getChildCount();
    int itemCount = mBaseAdapter.getCount();
    if (vCount == 0) {
      for (int i = 0; i < mBaseAdapter.getCount(); i++) {

        convertView = getImageView(i);
        if (convertView == null) {
          return;
        }
        addView(convertView, generateDefaultLayoutParams());
      }
    } else {
      // Children kept from before are passed to getView as convertView so the adapter can rebind
      // them in place, before the count is trimmed or extended as in setAdapter.
      int minCount = Math.min(vCount, itemCount);
      for (int i = 0; i < minCount; i++) {
        mBaseAdapter.getView(i, getChildAt(i) ,this);
      }
      if (vCount > itemCount) {
        int removeCount = vCount - itemCount;
        try {
          removeViews(itemCount, removeCount);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (vCount < itemCount) {

        for (int i = vCount; i < itemCount; i++) {

          convertView = getImageView(i);

          if (convertView == null) {
            return;
          }

          addView(convertView, generateDefaultLayoutParams());
        }
      }
    }

    mIsIniting = false;
    requestLayout();
  }

}
