package com.dravenex.photoeffects;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The file chooser allows to choose a file if it's in load mode or give it a name and allows too 
 * to choose its type if it's in save mode. Vectors of names and icons are used to store the file info.
  */
public class fileChooser 
{

	/** The parent activity */
	private PhotoEffects parent;
	/** The list of the folder and files */
	private ListView list;
	/** The box where to insert the filename, actually used only in save mode */
	private EditText filename;
	/** The combo box where to select the image type, actually used only in save mode */
	private Spinner extension;
	/** Ok button, in load mode execute nothing, in save mode save the image */
	private Button ok;
	/** cancel button */
	private Button cancel;
	/** Title of the filemanager */
	private TextView title1;
	/** Label of the filename box, shown only in save mode */
	private TextView title2;
	/** inForm the user of the current path */
	private TextView title3;
	/** The current path, starts from the '/sdcard' folder  */
	private File current_path;
	/** Action type: load or save */
	private int action;

	/** The file extensions available to open in load mode */
	private String[] filter={"jpg","jpeg","png","gif","bmp"};
	/** The file extensions available to save */
	private String[] filter2={"jpg","png"};	
	
	/**
	 * Binds to views already in the activity layout and starts in load mode at /sdcard. The
	 * extension spinner offers only filter2.
	 */
	public fileChooser(PhotoEffects p)
	{

		parent=p;
		list=(ListView)p.findViewById(R.id.lv_load);
		filename=(EditText)p.findViewById(R.id.filename);
		extension=(Spinner)p.findViewById(R.id.extension);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(p, android.R.layout.simple_spinner_item, filter2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        extension.setAdapter(adapter);


		ok=(Button)p.findViewById(R.id.ok);
		cancel=(Button)p.findViewById(R.id.cancel);

		title1=(TextView)p.findViewById(R.id.ctitle1);
		title2=(TextView)p.findViewById(R.id.ctitle2);
		title3=(TextView)p.findViewById(R.id.ctitle3);

	    
	    action=ACTION_LOAD;
	    current_path=new File("/sdcard");
	    
	    list.setOnItemClickListener
		(
			new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
                    // Each row is a map built in getFiles. "fname" holds the displayed name,
                    // including "..".
                    HashMap<String,Object> o = (HashMap<String,Object>) parent.getItemAtPosition(position);
                    choosed(o.get("fname").toString());

				}
			}
		);
	    
	    ok.setOnClickListener
	    (
			new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					ok();					
				}	
			}
	    );
	    	
	    cancel.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v) 
					{cancel();}
			}
		);
	}
	
	/**Return the files based on the current path*/
	public void getFiles()
	{		
		String[] from = {"image", "fname"};
	    int[] to = {R.id.ImageView01,R.id.txtRow};
	    
	    // If the path points at a file, for example after opening an image, its folder is listed
	    // instead.
	    if(current_path.isFile()) {current_path=new File(current_path.getParent());}
	    
	    title3.setText(current_path.getAbsolutePath());

	    List<HashMap<String, Object>> fillMaps = new ArrayList<HashMap<String, Object>>();

	    //Get files in the current folder
	    File[] files=current_path.listFiles();
	    // listFiles returns null when the path is not a listable directory. The list is then shown
	    // empty, without even a ".." entry.
	    if(files!=null)
	    {
		    // Parallel vectors: index i in names matches index i in images, so entries must always
		    // be added to both together.
		    Vector<String> names=new Vector<String>();
		    Vector<Integer> images=new Vector<Integer>();
		    
		    //add the entry to go up to the parent folder
		    if(!current_path.getAbsolutePath().equals("/")){names.add("..");images.add(R.drawable.open);}
		    
		    //files loop, add only allowed sub-folders and files
		    for(int i=0;i<files.length;i++)
		    {
		    	// Unreadable entries are hidden. Folders are listed whatever their name, files
		    	// only when their extension is in filter.
		    	if(files[i].canRead())
		    	{
			    	if(files[i].isFile())
			    	{
			    		//if the extension matches the filter
			       		if(isFileAllowed(files[i].getName()))
			       		{
			       			names.add(files[i].getName());
			       			images.add(R.drawable.image);
			       		}
			    	}else
			    	{
		       			names.add(files[i].getName());
		       			images.add(R.drawable.folder);
			       	}
		    	}
		    	
		    }	    


		    for(int i=0;i<names.size();i++)
		    {
		        //create a new subitem and add it to the "map" list
		    	HashMap<String, Object> item = new HashMap<String, Object>();
		        item.put(from[0],images.get(i));
		        item.put(from[1],names.get(i));
		        fillMaps.add(item);
		    }

	    }
	    //get the SimpleAdapter
	    SimpleAdapter fileList= new SimpleAdapter(parent.getApplicationContext(), fillMaps, R.layout.item, from, to);
	    
	    //add the adapter
	    list.setAdapter(fileList);
	    
	}

	/** Return true if the extension of the name is in the filter
	 * @param name : the file to filter */
	public boolean isFileAllowed(String name)
	{
		// The extension is the text after the last dot, compared ignoring case, so "PHOTO.JPG"
		// matches. A name with no dot is compared whole, so a file named "png" counts as allowed.
		String[] splitted_name=name.split("\\.");
		String typeOfFile=splitted_name.length>0 ? splitted_name[splitted_name.length-1] : "";
		
		for(int i=0;i<filter.length;i++)
		{
			if(typeOfFile.compareToIgnoreCase(filter[i])==0)
			return true;
		}
			
		return false;
	}

	/** If it's in load mode it passes the selected path to the parent, if it's in save mode 
	 *  it try to enter in the folder or set the filename of the file. */
	public void choosed(String selected)
	{
		//OPEN ACTION
		if(action==fileChooser.ACTION_LOAD)
		{
			//up to the parent folder
	    	if(selected.compareTo("..")==0){current_path=new File(current_path.getParent());}
	    	else {current_path=new File(current_path.getAbsolutePath()+File.separator+selected);}
			// In load mode every click, whether a file, a folder or "..", moves current_path and
			// is passed to openImage.
			parent.openImage(current_path);

		}else//SAVE ACTION
		{
			//up to the parent folder
	    	if(selected.compareTo("..")==0){current_path=new File(current_path.getParent());parent.saveImage(current_path,"");}
			//If is the name of a file set the filename box to this name
 	    	else if(new File(current_path.getAbsolutePath()+File.separator+selected).isFile())
			{filename.setText(new File(current_path.getAbsolutePath()+File.separator+selected).getName());}
			//go to the sub-folder
	    	else{current_path=new File(current_path.getAbsolutePath()+File.separator+selected);parent.saveImage(current_path,"");}
		}

	}

	/** Do different things according the action:<br> 
	 * in load mode do nothong, in save mode check the filename and save it */
	public void ok()
	{
		if(action==fileChooser.ACTION_SAVE)
		{
			//get the filename and the extension
			final String _filename=filename.getText().toString();
			// The spinner is filled from filter2, so the extension is always "jpg" or "png".
			final String _extension=extension.getSelectedItem().toString();
			
			//if the filename is empty warn it
			if(_filename.compareTo("")==0)
			{
				Toast.makeText(parent.getBaseContext(),"Please insert a filename",Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			//this will be the final file name
			String finalname=_filename;
			
			//the splitted selecteed file, hopely the last element it's the extension
			String[] name = _filename.split("\\.");

			//remove the typeOfFile from the filename because adding it manually
			if (isFileAllowed(_filename))
            {
                finalname="";
                for (int i = 0; i < name.length - 1; i++)
                {
                    // Rejoins every part but the last, with a dot between parts and none after the
                    // final kept part.
                    finalname += (i != name.length - 2) ? name[i] + "." : name[i];
                }
            }
			//and set the extension equal to choosed on the combo box
			final String fullname=finalname+"."+_extension;
			
			//Alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(parent);
	        	builder.setCancelable(true);
	        	builder.setIcon(R.drawable.save);
	        	builder.setTitle("File '"+fullname+"' already exist, overwrite?");
	        	builder.setInverseBackgroundForced(true);
	       		builder.setPositiveButton("Yes",  new DialogInterface.OnClickListener() 
	       		{
	       			public void onClick(DialogInterface dialog, int which)
	       			{
	       				parent.saveImage(new File(current_path.getAbsolutePath()+File.separator+fullname),_extension);
	       				dialog.dismiss();
	       			}
	       		});
	        	
	       		builder.setNegativeButton("No",  new DialogInterface.OnClickListener() 
	       		{
	       			public void onClick(DialogInterface dialog,int which)
	       			{
	       				dialog.dismiss();
	       			}
	       		});
	        	// The dialog is always built but shown only when the target exists. Otherwise the
	        	// image is saved directly.
	        	AlertDialog alert = builder.create();
	        	
	       	// The check uses fullname, so an existing file with a different extension does not
	       	// trigger the prompt.
	       	if(new File(current_path.getAbsolutePath()+File.separator+fullname).exists())
	       	{
				alert.show();
	       	}else
	       	{parent.saveImage(new File(current_path.getAbsolutePath()+File.separator+fullname),_extension);}

		}
	}
	
	/** Cancell the filemanager */
	public void cancel()
	{parent.cancel();}
	
	/** getter for action */
	public int getAction()
	{return action;}

	/** Set the title 1  */
	public void setTitle(String t)
	{title1.setText(t);}
	
	/** set the current_path  */
	public void setCurrentPath(File path)
	{current_path=path;}
	
	// Action type allowed, must be uniques
	static final int ACTION_LOAD=0;
	/**
	 * Compared against action throughout, so the two values must differ.
	 */
	static final int ACTION_SAVE=1;
	
	/** Set the current action, the action type */
	public void setAction(int a)
	{action=a;}

	/** set the visibility of different item in accordance with the action type */
	public void setVisibility(int visibility)
	{//the save controls are changed only in SAVE mode
		// In load mode the save-only controls are left untouched and keep whatever visibility they
		// already had.
		if(action==ACTION_SAVE)
		{
			ok.setVisibility(visibility);
			
			extension.setVisibility(visibility);
			
			title2.setVisibility(visibility);
			
			filename.setVisibility(visibility);
		}
		
		cancel.setVisibility(visibility);
		
		title1.setVisibility(visibility);
		
		title3.setVisibility(visibility);
		
		list.setVisibility(visibility);
	}
	
}
