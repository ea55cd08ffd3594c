/*
 * Debugging window that runs SQL typed by the user and shows the returned rows in a table. Send
 * flattens the text to one line and runs it as a select through CustomDao; the LS listener gathers
 * the rows, and refresh rebuilds the table model from them. SendFile instead reads a whole file
 * and queues it as a task. The last SQL text, the window size and the window position are stored
 * in StamProperties and restored by the constructor.
 */
package SOLVANO;

import DAO.DAO_2;

import Graphics.FileChooser;

import STAM.DbRowResult;
import STAM.ListenerStam;
import STAM.StamProperties;
import STAM.myTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class DbDebug extends JFrame {

    /** Creates new form DbDebug */
    public DbDebug() {
        initComponents();
        // Reloads the last SQL sent, which the Send handler stores in its flattened single-line
        // form.
        jTextAreaSql.setText(StamProperties.getDefault().get("debug.sql", ""));
        SwingUtilities.getRootPane(jButtonSend).setDefaultButton(jButtonSend);
        // Size and position are applied only if earlier moves or resizes saved them; otherwise the
        // pack() in initComponents decides.
        Dimension size = StamProperties.getDefault().getDimension("Dbdebug_frame_size", null);
        if (size != null) {
            setSize(size);
        }
        Point location = StamProperties.getDefault().getPoint("Dbdebug_frame_position", null);
        if (location != null) {
            setLocation(location);
        }

    }

    /**
     * Rebuilds the table from scratch. The column count comes from the first row, and the headers
     * are just the indices, so two rows of three values give headers "0", "1", "2" and a 2 by 3
     * data array.
     */
    private void refresh(ArrayList<DbRowResult> list) {
        Object[] columnNames;
        Object[][] data;

        if (!list.isEmpty()) {
            DbRowResult first = list.get(0);
            int columns = first.columns();
            columnNames = new Object[columns];
            for (int i = 0; i < columns; i++) {
                columnNames[i] = Integer.toString(i);
            }
            int rows = list.size();
            data = new Object[rows][columns];
            for (int i = 0; i < rows; i++) {
                DbRowResult r = list.get(i);
                int x = 0;
                // Each row is consumed through its own iterator, filling cells left to right from
                // column 0. Every cell is logged at INFO with its row and column index.
                while (r.hasNext()) {
                    Logger.getLogger(DbDebug.class.getName()).log(Level.INFO, "i: {0} x: {1}", new Object[]{i, x});
                    data[i][x] = r.getString();
                    x++;

                }
            }

        } else {
            // An empty result shows an empty table rather than keeping the previous rows.
            data = new Object[0][0];
            columnNames = new Object[0];
        }

        DefaultTableModel model = new DefaultTableModel(data, columnNames);
        jTable.setModel(model);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextAreaSql = new JTextArea();
        jPanel2 = new JPanel();
        jButtonSend = new JButton();
        jButton1 = new JButton();
        jScrollPane2 = new JScrollPane();
        jTable = new JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
            public void componentMoved(ComponentEvent evt) {
                formComponentMoved(evt);
            }
        });

        // The SQL area gets the top 120 pixels of the vertical split, and the result table gets
        // the rest.
        jSplitPane1.setDividerLocation(120);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jPanel1.setLayout(new BorderLayout());

        jTextAreaSql.setColumns(20);
        jTextAreaSql.setFont(new Font("Monospaced", 0, 12));
        jTextAreaSql.setRows(5);
        jScrollPane1.setViewportView(jTextAreaSql);

        jPanel1.add(jScrollPane1, BorderLayout.CENTER);

        jButtonSend.setText("Send");
        jButtonSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSendActionPerformed(evt);
            }
        });

        jButton1.setText("SendFile\n");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jButtonSend, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jButtonSend)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 49, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap())
        );

        jPanel1.add(jPanel2, BorderLayout.EAST);

        jSplitPane1.setTopComponent(jPanel1);

        // Initial empty 4 by 4 model, which refresh replaces after the first query.
        jTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jTable);

        jSplitPane1.setRightComponent(jScrollPane2);

        getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonSendActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSendActionPerformed
        String sql = jTextAreaSql.getText();
        // Line breaks become spaces so a statement typed over several lines is sent as one line.
        // For example, SELECT * on one line and FROM t on the next becomes SELECT * FROM t.
        sql = sql.replace("\n", " ");
        new CustomDao().select(sql);
        // Saved only after select returns, so if select throws, the text is not stored.
        StamProperties.getDefault().set("debug.sql", sql);
    }//GEN-LAST:event_jButtonSendActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        FileChooser fc = new FileChooser("Open File");
        int res = fc.showOpenDialog(this);
        if (res == FileChooser.APPROVE_OPTION) {
            BufferedReader reader = null;
            try {
                File f = fc.getSelectedFile();
                // The file is decoded as UTF-8 and each line is re-terminated with \r\n, so the
                // task receives the whole file as a single string.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
                StringBuilder sql = new StringBuilder();
                while (reader.ready()) {
                    sql.append(reader.readLine());
                    sql.append("\r\n");
                }
                Logger.getLogger(DbDebug.class.getName()).log(Level.INFO, sql.toString());
                myTask task = new myTask();
                // The instruction code and text are handed to the DAO through addTask instead of
                // being run here, and nothing from this path reaches the table.
                task.setInstruction(2);
                task.setArgv(sql.toString());
                CustomDao dao = new CustomDao();
                dao.addTask(task);
            } catch (IOException ex) {
                Logger.getLogger(DbDebug.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                // The reader is closed even after a read failure; close errors are only logged.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(DbDebug.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Every move and resize writes the current bounds, so the constructor can restore the last
     * ones.
     */
    private void formComponentMoved(ComponentEvent evt) {//GEN-FIRST:event_formComponentMoved
        StamProperties.getDefault().setPoint("Dbdebug_frame_position", getLocation());
    }//GEN-LAST:event_formComponentMoved

    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        StamProperties.getDefault().setDimension("Dbdebug_frame_size", getSize());
    }//GEN-LAST:event_formComponentResized
    /**
     * Collects trimmed lines, joined with no separator, until one ends with a semicolon or the
     * reader reports no more ready input.
     */
    private String getNextSQL(BufferedReader reader) throws IOException {
        StringBuilder sql = new StringBuilder();
        while (reader.ready()) {
            String line = reader.readLine().trim();
            sql.append(line);
            if (line.endsWith(";")) {
                break;
            }
        }
        return sql.toString();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButtonSend;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JTable jTable;
    private JTextArea jTextAreaSql;
    // End of variables declaration//GEN-END:variables

    private class CustomDao extends DAO_2 {

        /**
         * New overload that runs the query with a fresh LS collector and the method code 0, the
         * only code LS keeps. It then hands whatever LS gathered to refresh.
         */
        protected void select(String sql) {
            LS ls = new LS();
            super.select(ls, sql, 0);
            DbDebug.this.refresh(ls.result);
        }

        /**
         * Re-declared in this package so that DbDebug, which is not itself a DAO_2 subclass, may
         * call addTask.
         */
        @Override
        protected void addTask(myTask task) {
            super.addTask(task);
        }

    }

    /**
     * Listener that stores each row delivered with method 0, in arrival order, and returns false
     * for any other method code.
     */
    private class LS extends ListenerStam {

        /**
         * Belongs to one LS instance, and CustomDao.select creates a new LS per query, so results
         * do not carry over between sends.
         */
        private ArrayList<DbRowResult> result = new ArrayList<DbRowResult>();

        @Override
        public boolean message(int method, DbRowResult row) {
            boolean ret = true;
            switch (method) {
                case 0:
                    result.add(row);
                    break;
                default:
                    ret = false;
            }
            return ret;
        }
    }
}
