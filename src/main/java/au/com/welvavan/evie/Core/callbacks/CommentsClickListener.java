/*
 * Opens the comment screen for the owning fragment's module, passing its module id, its template
 * id and its page index as stackId. The request goes through the activity, so the result arrives
 * in the activity's onActivityResult with request code 8.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.Intent;
import android.view.View;

import au.com.welvavan.evie.SharedUI.CommentActivity;

class CommentsClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    CommentsClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), CommentActivity.class);
        intent.putExtra("moduleId", owner.getModuleId());
        intent.putExtra("templateId", owner.getTemplateId());
        intent.putExtra("stackId", owner.pageIndex);
        owner.getActivity().startActivityForResult(intent, 8);
    }
}
