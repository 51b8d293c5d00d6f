/*
 * Reads one agent's binary call-history file of fixed-size records, looks up both phone numbers of
 * each call as customers in the database, and exports the rows to an Excel sheet. getFile builds a
 * list of CallHistoryList rows, and writeFile turns that list into the sheet. The field id picks
 * the input file and the field file names the output. dataBaseide must hold an open connection
 * before getFile runs, which is why main calls createConnect first.
 */
package recordmanager.gui.callhistory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import recordmanager.domain.CustomerData;
import recordmanager.gui.RecordMainFrame;
import recordmanager.sql.DataBaseide;

import elvenor.util.StringFormat;

public class WriteCallHistory
{
	/**
	 * Rows parsed by the latest getFile call; each call replaces the list.
	 */
	ArrayList list;
	DataBaseide dataBaseide;
	String file;
	int id;

	public WriteCallHistory()
	{
		
	}
	/**
	 * Takes the database handle from the main frame, so customer lookups use the frame's
	 * connection.
	 */
	public WriteCallHistory(RecordMainFrame recordMainFrame,int id,String file) 
	{
		this.id=id;
		this.file=file;
		dataBaseide=recordMainFrame.getDataBaseide();
	}
	/**
	 * Returns the records parsed so far; a missing file or a header shorter than 52 bytes yields
	 * an empty list.
	 */
	public List getFile()
	{
		int Count=0,totalcount=0;
		int BoxId=0,BoxIdB=0,UserPathEnd=0;
		int MessageTimeCounter=0,min=0,max=0;
		byte []DataBeginbyte=new byte[16];
		byte []DTMFIDbyte=new byte[20];
		byte []DTMFIDBbyte=new byte[20];
		CallHistoryList callHistoryList;
		list=new ArrayList();
		String time=null,DataBegin,MessageTime=null;
		try
		{
			// The input path is CallHistory.PATH plus the agent id plus ".utb"; for example, id 3
			// reads PATH + "3.utb".
			DataInputStream in=new DataInputStream(new FileInputStream(CallHistory.PATH+id+".utb"));
			try(in)
			{
				// skip the 52-byte file header
				for(int i=0;i<52;i++)
				{
					int byt=in.read();
					if(byt==-1)
					{
						return list;
					}
				}
				// Each record is 84 bytes: 16 for the time, 4 + 4 for the box ids, 20 + 20 for the
				// two numbers, 4 + 4 for two ints, and 12 skipped. The loop has no exit test, so
				// parsing ends only when an IOException is thrown; the empty catch below then
				// keeps the records already collected.
				while(true)
				{
					in.read(DataBeginbyte);
					time=StringFormat.ByteToNumber(DataBeginbyte);
					DataBegin=StringFormat.NumToTime(time);
					BoxId=StringFormat.readIntLittleEndian(in);
					BoxIdB=StringFormat.readIntLittleEndian(in);
					in.read(DTMFIDbyte);
					String DTMFID=StringFormat.ByteToNumber(DTMFIDbyte).trim();
					in.read(DTMFIDBbyte);
					String DTMFIDB=StringFormat.ByteToNumber(DTMFIDBbyte).trim();
					UserPathEnd=StringFormat.readIntLittleEndian(in);
					MessageTimeCounter=StringFormat.readIntLittleEndian(in);
					// skip the remaining 12 bytes of the record
					for (int i = 0; i < 12; i++)
					{
						in.read();
					}
					MessageTime=StringFormat.SecToHour(MessageTimeCounter);
					// Both numbers are looked up for every record, so each record costs two
					// database queries.
					CustomerData customerDatab=dataBaseide.getCustomerDataForPhone(DTMFIDB);
					CustomerData customerData=dataBaseide.getCustomerDataForPhone(DTMFID);
					int day = 0;
					if (time.length()==14) 
					{
						day = Integer.valueOf(time.substring(0, 8));
					}
					
					callHistoryList= new CallHistoryList();
					// Rows are numbered from 1 in file order, so the first record gets count 1.
					callHistoryList.count=Count+1;
					// If the lookup returns null or a blank name, the column is set to an empty
					// string and only the number is shown.
					if (customerDatab!=null && !customerDatab.name.equals(""))
					{
						callHistoryList.customerDatab=customerDatab.toString();
					}
					else
					{
						callHistoryList.customerDatab="";
					}
					
					callHistoryList.DTMFIDB=DTMFIDB;
					if (customerData!=null && !customerData.name.equals(""))
					{
						callHistoryList.customerDataa=customerData.toString();

					}
					else
					{
						callHistoryList.customerDataa="";
					}

					callHistoryList.DTMFID=DTMFID;
					callHistoryList.DataBegin=DataBegin;
					callHistoryList.MessageTime=MessageTime;
					Count++;
					list.add(callHistoryList);
					}
				}
			catch(IOException ex)
			{}

		}
		catch(FileNotFoundException ex)
		{}
		return list;
	}
	/**
	 * Writes column headers in row 0 and one row per list entry from row 1 on. Write and IO errors
	 * are shown in a message dialog rather than passed to the caller.
	 */
	public void writeFile(List list) throws IOException, WriteException 
	{
		WritableWorkbook book=null;
		try 
		{
			File xlsfile=new File(file);
			if(!xlsfile.exists()) //当文件不存在时
			{
				xlsfile.createNewFile(); //创建文件
			}
			book=Workbook.createWorkbook(xlsfile);
			WritableSheet sheet=book.createSheet("通话记录",0);
			Label labe1=new Label(0,0,"序号");
			Label labe2=new Label(1,0,"主叫");
			Label labe3=new Label(2,0,"主叫号码");
			Label labe4=new Label(3,0,"被叫");
			Label labe5=new Label(4,0,"被叫号码");
			Label labe6=new Label(5,0,"始话时间");
			Label labe7=new Label(6,0,"通话时长");
			sheet.addCell(labe1);
			sheet.addCell(labe2);
			sheet.addCell(labe3);
			sheet.addCell(labe4);
			sheet.addCell(labe5);
			sheet.addCell(labe6);
			sheet.addCell(labe7);
			Iterator it=list.iterator();
			int i=1;
			while(it.hasNext())
			{
				CallHistoryList temp=(CallHistoryList)it.next();
				// Columns 1 and 2 hold the calling side (customerDatab, DTMFIDB), and columns 3
				// and 4 hold the called side (customerDataa, DTMFID), in the same order as the
				// headers.
				Label label1=new Label(0,i,temp.count+"");
				Label label2=new Label(1,i,temp.customerDatab);
				Label label3=new Label(2,i,temp.DTMFIDB);
				Label label4=new Label(3,i,temp.customerDataa);
				Label label5=new Label(4,i,temp.DTMFID);
				Label label6=new Label(5,i,temp.DataBegin);
				Label label7=new Label(6,i,temp.MessageTime);
				sheet.addCell(label1);
				sheet.addCell(label2);
				sheet.addCell(label3);
				sheet.addCell(label4);
				sheet.addCell(label5);
				sheet.addCell(label6);
				sheet.addCell(label7);
				i++;
			}
			book.write();
			book.close();
			JOptionPane.showMessageDialog(null, "数据导出完毕！");
		}
		catch(RowsExceededException e)
		{
			JOptionPane.showMessageDialog(null, "通话记录超出表格的最大行数，数据导出出错！");
		} 
		catch(WriteException e)
		{
			JOptionPane.showMessageDialog(null, "数据导出出错！");	
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, "另一个程序正在使用此文件，进程无法访问");
		}
		finally
		{
			 // Closing here as well covers the cases where an exception skipped the close call
			 // above.
			 try 
			 {
			     if (book != null) 
			     {
			         book.close();
			     }
			 } catch (Exception e) 
			 {
			     System.out.println("exception when closing Connection in finally");
			 }
		}
	}
	public static void main(String[] args)throws IOException, WriteException 
	{
		// Command-line entry: args[0] is the agent id and args[1] the output path. The connection
		// is opened before getFile because getFile queries the database.
		WriteCallHistory writeCallHistory=new WriteCallHistory();
		writeCallHistory.dataBaseide=new DataBaseide();
		writeCallHistory.dataBaseide.createConnect();
		writeCallHistory.id=Integer.parseInt(args[0]);//座席号
		writeCallHistory.file=args[1];//导出的xls文件
		writeCallHistory.writeFile(writeCallHistory.getFile());
	}
}
