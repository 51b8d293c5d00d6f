/*
 * Shows a hierarchy of type records from DataBaseide as a Swing tree under a fixed root label, and
 * lets callers add, rename and delete entries in both the store and the tree. Init clears the root
 * and rebuilds it depth first: initNode inserts a node, then asks the store for the records whose
 * parent id is that node's id. The edit methods act on the current selection, write to DataBaseide
 * first, and change the model only when the store call reports success. Every store call passes
 * the same type value, which selects which set of records the tree works on.
 */
package recordmanager.gui.customer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import recordmanager.domain.TypeDefine;
import recordmanager.sql.DataBaseide;

public class TypeTree extends JTree {

    /**
     * Every insert and removal goes through this model rather than the nodes, so the JTree is
     * notified and repaints.
     */
    protected DefaultTreeModel model;

    private DefaultMutableTreeNode root;

    private DataBaseide dataBaseide;

    /**
     * Passed to every DataBaseide call; stays 0 with the no-argument constructor.
     */
    private int type = 0;

    /**
     * This constructor leaves dataBaseide null, while Init and the edit methods all call it, so
     * those methods need the three-argument constructor.
     */
    public TypeTree() {
        root = new DefaultMutableTreeNode("分类");
        model = new DefaultTreeModel(root);
        setModel(model);
        putClientProperty("JTree.lineStyle", "Angled");
        setShowsRootHandles(true);
        setEditable(false);
    }

    public TypeTree(DataBaseide dataBaseide, String rootname, int type) {
        this.type = type;
        this.dataBaseide = dataBaseide;
        root = new DefaultMutableTreeNode(rootname);
        model = new DefaultTreeModel(root);
        setModel(model);
        putClientProperty("JTree.lineStyle", "Angled");
        setShowsRootHandles(true);
        setEditable(false);
        // Row 0 is the root node.
        makeVisible(getPathForRow(0));
    }

    /**
     * Removes the root's children one at a time through the model, then loads records whose parent
     * id is 0 as top-level nodes; a null result leaves only the root.
     */
    public void Init() {
        while (root.getChildCount() > 0) {
            model.removeNodeFromParent((DefaultMutableTreeNode) root.getChildAt(0));
        }
        TypeDefine typeDefine[] = dataBaseide.getProductSorts(0, type);
        if (typeDefine != null) {
            for (int i = 0; i < typeDefine.length; i++) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(typeDefine[i]);
                initNode(root, node);
            }
        }
    }

    /**
     * The child is inserted before its own children are fetched, so each recursive call already
     * has a parent in the model; a record whose id lists as its own descendant would recurse
     * without end.
     */
    private void initNode(DefaultMutableTreeNode parentnode, DefaultMutableTreeNode childnode) {
        model.insertNodeInto(childnode, parentnode, parentnode.getChildCount());
        TypeDefine tempsort = (TypeDefine) childnode.getUserObject();
        TypeDefine typeDefine[] = dataBaseide.getProductSorts(tempsort.getId(), type);
        if (typeDefine != null) {
            for (int i = 0; i < typeDefine.length; i++) {
                DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(typeDefine[i]);
                initNode(childnode, leaf);
            }
        }
    }

    /**
     * Assumes the path ends in a DefaultMutableTreeNode, which holds for every node this class
     * creates.
     */
    public DefaultMutableTreeNode getTreeNode(TreePath path) {
        return (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    public void expandAll(boolean expand) {
        expandAll(new TreePath(root), expand);
    }

    /**
     * Children are visited before the node itself, so when collapsing, the deepest paths close
     * first and the root closes last.
     */
    private void expandAll(TreePath parent, boolean expand) {
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(path, expand);
            }
        }
        if (expand) {
            expandPath(parent);
        } else {
            collapsePath(parent);
        }
    }

    /**
     * Searches breadth first and compares with the node's user object's equals; when nothing
     * matches it returns the root, never null.
     */
    public DefaultMutableTreeNode findUserObject(TypeDefine obj) {
        Enumeration e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject().equals(obj)) {
                return node;
            }
        }
        return root;
    }

    /**
     * Returns the ids of the given node and all its descendants in breadth-first order, e.g. node
     * 5 with children 7 and 9 and grandchild 11 under 7 gives [5, 7, 9, 11]. The root yields an
     * empty Vector, since its user object is a String, not a TypeDefine.
     */
    public Vector getAllSelectionNodeID(DefaultMutableTreeNode parentnode) {
        Vector v = new Vector();
        if (!parentnode.isRoot()) {
            Enumeration e = parentnode.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                TypeDefine o = (TypeDefine) node.getUserObject();
                v.addElement(o.getId());
            }
        }
        return v;
    }

    /**
     * With nothing selected or the root selected, the record gets level 1 and parent id 0;
     * otherwise it gets the parent's level plus one, e.g. a level-2 parent gives level 3, and the
     * parent's id.
     */
    public void addNode(String name) {
        TreePath treePath = this.getSelectionPath();
        TypeDefine childSort = new TypeDefine();
        if (treePath == null) {  //在根节点下添加子节点
            childSort.setLevel(1);
            childSort.setPrevID(0);
            childSort.setName(name);
            // A result of 0 or less only prints a console message and leaves the tree as it was.
            if (dataBaseide.addProductSort(childSort, type) > 0) {
                // The same childSort object is passed here before it becomes the node's user
                // object, so whatever this call sets on it is what the node carries.
                dataBaseide.getProductSort(childSort, type);
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(childSort);
                newNode.setAllowsChildren(true);
                model.insertNodeInto(newNode, root, root.getChildCount());
                this.scrollPathToVisible(new TreePath(newNode.getPath()));
            } else {
                System.out.println("产品分类重复！");
            }
        } else {
            // 在子节点下添加节点
            DefaultMutableTreeNode parentnode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            if (parentnode.isRoot()) {
                childSort.setLevel(1);
                childSort.setPrevID(0);
            } else {
                TypeDefine parentSort = (TypeDefine) parentnode.getUserObject();
                childSort.setLevel(parentSort.getLevel() + 1);
                System.out.println(parentSort.getId());
                childSort.setPrevID(parentSort.getId());
            }
            childSort.setName(name);
            if (dataBaseide.addProductSort(childSort, type) > 0) {
                dataBaseide.getProductSort(childSort, type);
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(childSort);
                newNode.setAllowsChildren(true);
                model.insertNodeInto(newNode, parentnode, parentnode.getChildCount());
                this.scrollPathToVisible(new TreePath(newNode.getPath()));
            } else {
                System.out.println("产品分类重复！");
            }
        }
    }

    /**
     * The name is changed on the node's own record before the store call; if the call does not
     * return exactly 1, the old name is put back so the tree and the store agree. A null selection
     * or the root is ignored.
     */
    public void changeNode(String name) {
        TreePath treePath = this.getSelectionPath();
        if (treePath != null) {
            DefaultMutableTreeNode parentnode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            if (!parentnode.isRoot()) {
                TypeDefine parentSort = (TypeDefine) parentnode.getUserObject();
                String oldName = parentSort.getName();
                parentSort.setName(name);
                if (dataBaseide.updProductSort(parentSort, type) == 1) {
                    // On a DefaultTreeModel this stores the object on the node and fires a change
                    // event, so the new name is redrawn.
                    model.valueForPathChanged(treePath, parentSort);
                } else {
                    parentSort.setName(oldName); //未保存，保留原名
                    System.out.println("产品分类重复！");
                }
            }
        }
    }

    /**
     * With the root selected, InitCustomerType is called whatever the type is, and every top-level
     * node is removed; otherwise the record is deleted by id and its node, with any subtree,
     * leaves the model.
     */
    public void delNode() {
        TreePath treePath = this.getSelectionPath();
        if (treePath != null) {
            DefaultMutableTreeNode parentnode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            if (parentnode.isRoot()) {
                dataBaseide.InitCustomerType();
                while (root.getChildCount() > 0) {
                    model.removeNodeFromParent((DefaultMutableTreeNode) root.getChildAt(0));
                }
            } else {
                TypeDefine parentSort = (TypeDefine) parentnode.getUserObject();
                dataBaseide.delProductSort(parentSort.getId(), type);
                model.removeNodeFromParent(parentnode);
            }
        }
    }
}
